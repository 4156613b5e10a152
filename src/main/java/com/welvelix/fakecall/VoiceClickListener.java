/*
 * Click handler that plays the voice named by the clicked view's tag.
 */
package com.welvelix.fakecall;

import android.view.View;

final class VoiceClickListener implements android.view.View.OnClickListener {
    final SelectVoiceActivity activity;

    VoiceClickListener(SelectVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // The tag must be a String, or the cast throws.
        activity.playVoice((String) view.getTag());
    }
}
