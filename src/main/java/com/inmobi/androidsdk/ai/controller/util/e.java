/*
 * Handler that runs a once-per-second polling loop for a player held only through a weak
 * reference. Message 1001 copies the music stream volume into the player and reports position
 * changes, then sends itself again after 1000 ms. The loop keeps running only while the player is
 * still reachable and access$200 returns true.
 */
package com.inmobi.androidsdk.ai.controller.util;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class e extends Handler {

    private final WeakReference a;

    public e(IMAVPlayer _player) {
        a = new WeakReference(_player);
    }

    public final void handleMessage(Message message) {
        // Once the player has been garbage collected, get() returns null, nothing is rescheduled,
        // and the loop ends.
        IMAVPlayer thisPlayer = (IMAVPlayer) a.get();
        if (null != thisPlayer) {
            switch (message.what) {
            case 1001:
                // Returning here skips both the reschedule and super.handleMessage, which stops
                // polling until someone sends 1001 again.
                if (!IMAVPlayer
                        .access$200(thisPlayer))
                    return;
                // Locks on the IMAVPlayer class, so every player instance shares one lock for this
                // volume sync.
                synchronized (IMAVPlayer.class) {
                    int volume = thisPlayer.b
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Acts only when the system volume differs from the cached o; both o and p are
                    // updated, and t chooses between unMute() and b().
                    if (volume != thisPlayer.o) {
                        thisPlayer.o = volume;
                        thisPlayer.p = thisPlayer.o;
                        if (thisPlayer.t)
                            thisPlayer.unMute();
                        else
                            thisPlayer.b();
                    }
                }
                int position = Math.round(thisPlayer.getCurrentPosition() / 1000);
                int duration = Math.round(thisPlayer.getDuration() / 1000);
                // Reports only when the whole-second value changes, so several ticks within the
                // same second produce one call.
                if (thisPlayer.q != position) {
                    IMAVPlayer.access$100(thisPlayer,
                            position, duration);
                    thisPlayer.q = position;
                }
                sendEmptyMessageDelayed(1001, 1000L);
                break;
            }
        }
        super.handleMessage(message);
    }
}
