/*
 * Cancel button handler of SelectVoiceActivity that sets the activity result and then closes the
 * screen.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final SelectVoiceActivity activity;
    CancelClickListener(SelectVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // If the original voice was changed, cancel still returns RESULT_OK with the original
        // id and name; otherwise RESULT_CANCELED.
        if (activity.originalVoiceModified) {
            Intent intent = new Intent();
            intent.putExtra("voiceId", activity.originalVoiceId);
            // The display name is read from voiceDatabase at click time rather than taken from a
            // field of the activity.
            String voiceName = activity.voiceDatabase.getVoiceName(activity.originalVoiceId);
            intent.putExtra("voiceDisplayName", voiceName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // No intent is attached, so the caller receives no voice extras.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
