package com.welvelix.fakecall;

import android.content.Intent;
import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final SelectVoiceActivity activity;
    CancelClickListener(SelectVoiceActivity selectvoiceactivity) {
        activity = selectvoiceactivity;
    }

    @Override
    public final void onClick(View view) {
        // If the original voice was changed, cancel still returns RESULT_OK (-1) with the original
        // id and name; otherwise RESULT_CANCELED (0).
        if (activity.originalVoiceModified) {
            Intent intent = new Intent();
            intent.putExtra("voiceId", activity.originalVoiceId);
            String s = activity.voiceDatabase.getVoiceName(activity.originalVoiceId);
            intent.putExtra("voiceDisplayName", s);
            activity.setResult(-1, intent);
            activity.finish();
            return;
        } else {
            activity.setResult(0);
            activity.finish();
            return;
        }
    }
}
