/*
 * Thread started by CommonUtils.playAudio that lets the clip play for three seconds, then stops
 * and releases the player.
 */
package com.welvelix.common;

import android.media.MediaPlayer;

final class MediaStopThread extends Thread {

    private final long delayMillis = 3000L;
    private final MediaPlayer player;

    MediaStopThread(MediaPlayer player) {
        this.player = player;
    }

    public final void run() {
        try {
            // An interrupt cuts the wait short, and control falls through to the stop and release
            // steps straight away.
            sleep(delayMillis);
        } catch (InterruptedException e) {
            // Interrupted: stop playback early
        }
        if (player != null && player.isPlaying()) {
			player.stop();
		}
        player.release();
    }
}
