/*
 * Repeating task that shows the time since the call connected and reposts itself every second.
 */
package com.welvelix.fakecall;

final class CallTimerTask implements Runnable {
    final RingingActivity activity;

    CallTimerTask(RingingActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        int elapsedSeconds = (int) ((System.currentTimeMillis() - activity.connectedTime) / 1000L);
        // For example, 125 elapsed seconds give 2 minutes and 5 seconds, shown as 02:05.
        int minutes = elapsedSeconds / 60;
        int seconds = elapsedSeconds % 60;
        activity.callTimeView.setText(String.format("%02d:%02d", minutes, seconds));
        activity.handler.postDelayed(this, 1000L);
    }
}
