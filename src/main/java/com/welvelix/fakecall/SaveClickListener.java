package com.welvelix.fakecall;

import android.content.Intent;
import android.view.View;

final class SaveClickListener implements android.view.View.OnClickListener {

    final SelectVoiceActivity activity;

    SaveClickListener(SelectVoiceActivity selectvoiceactivity) {
        activity = selectvoiceactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // Returns RESULT_OK (-1) with the selected voice id and its display name from the voice
        // database.
        intent.putExtra("voiceId", activity.selectedVoiceId);
        String s = activity.voiceDatabase.getVoiceName(activity.selectedVoiceId);
        intent.putExtra("voiceDisplayName", s);
        activity.setResult(-1, intent);
        activity.finish();
        return;
    }
}
