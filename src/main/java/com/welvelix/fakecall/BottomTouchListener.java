/*
 * Touch handler for the hold-to-record control of SelectVoiceActivity. It drives the activity's
 * recorder, recording indicator and handler together. On press, the control gets the highlighted
 * background, the indicator appears and recording starts. On release, the panel color returns and
 * the result of stopRecording chooses the path: true hides the indicator at once and opens the
 * save dialog, otherwise the indicator fades out and is hidden later.
 */
package com.welvelix.fakecall;

import android.view.MotionEvent;
import android.view.View;

import com.welvelix.fakecallfree.R;

final class BottomTouchListener implements android.view.View.OnTouchListener {

    final SelectVoiceActivity activity;

    BottomTouchListener(SelectVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Hold to record: ACTION_DOWN starts recording, ACTION_UP stops it; other actions do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_hold_to_record_h));
            activity.recordingIndicator.show();
            activity.startRecording();
        } else
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            view.setBackgroundColor(activity.getResources().getColor(R.color.th_panel_background));
            if (activity.stopRecording())
            {
                activity.recordingIndicator.hide();
                // The dialog is shown through the activity's support fragment manager under the
                // tag "saveVoiceDialog".
                SaveVoiceDialog.newInstance().show(activity.getSupportFragmentManager(), "saveVoiceDialog");
                return false;
            }
            activity.recordingIndicator.fadeOut();
            // VoiceRecordStopTask hides the indicator 1000 ms after the fade-out was started.
            activity.handler.postDelayed(new VoiceRecordStopTask(this), 1000L);
        }
        return false;
    }
}
