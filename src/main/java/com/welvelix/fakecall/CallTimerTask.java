package com.welvelix.fakecall;

final class CallTimerTask implements Runnable {
    final RingingActivity activity;

    CallTimerTask(RingingActivity ringingactivity) {
        activity = ringingactivity;
    }

    public final void run() {
        long l = activity.connectedTime;
        // Elapsed whole seconds since connection, e.g. 125 s shows 02:05; minutes are not capped
        // at 59.
        int i = (int) ((System.currentTimeMillis() - l) / 1000L);
        int j = i / 60;
        int k = i % 60;
        String s = String.format("%02d:%02d", new Object[]{
                Integer.valueOf(j), Integer.valueOf(k)
        });
        activity.callTimeView.setText(s);
        // Reposts itself every second until removed from the handler.
        activity.handler.postDelayed(this, 1000L);
    }
}
