/*
 * Delayed task, posted by BottomTouchListener, that hides the recording indicator when it runs.
 */
package com.welvelix.fakecall;

final class VoiceRecordStopTask implements Runnable{

    final BottomTouchListener touchListener;
    VoiceRecordStopTask(BottomTouchListener touchListener) {
        this.touchListener = touchListener;
    }
    public final void run()
    {
        touchListener.activity.recordingIndicator.hide();
    }
}
