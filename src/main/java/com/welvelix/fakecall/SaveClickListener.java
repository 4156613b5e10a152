/*
 * Save button handler of SelectVoiceActivity that returns the chosen voice to the caller and
 * closes the screen.
 */
package com.welvelix.fakecall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SaveClickListener implements android.view.View.OnClickListener {

    final SelectVoiceActivity activity;

    SaveClickListener(SelectVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // Returns RESULT_OK with the selected voice id and its display name from the voice
        // database.
        intent.putExtra("voiceId", activity.selectedVoiceId);
        // selectedVoiceId is 0 when VoiceItemClickListener handled a tap on the first list row.
        String voiceName = activity.voiceDatabase.getVoiceName(activity.selectedVoiceId);
        intent.putExtra("voiceDisplayName", voiceName);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
