/*
 * Stand-in for the ad SDK's audio/video player (the real SDK is an outside ad service, not
 * rebuilt here). It carries just the members that the SDK helpers a to e in this package use,
 * over a plain VideoView.
 */
package com.inmobi.androidsdk.ai.controller.util;

import android.content.Context;
import android.media.AudioManager;
import android.widget.VideoView;

public class IMAVPlayer extends VideoView {
    /** The audio service, polled for the music volume. */
    AudioManager b;
    /** Last seen music volume, the volume to restore, and the last reported second. */
    int o;
    int p;
    int q;
    /** True while the player is not muted. */
    boolean t = true;
    private boolean playing;

    public IMAVPlayer(Context context) {
        super(context);
        b = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Whether the volume and progress polling goes on. */
    static boolean access$200(IMAVPlayer player) {
        return player.playing;
    }

    /** Progress report in whole seconds; the stand-in has no listener to tell. */
    static void access$100(IMAVPlayer player, int position, int duration) {
    }

    @Override
    public void start() {
        super.start();
        playing = true;
    }

    public void releasePlayer(boolean userAction) {
        playing = false;
        stopPlayback();
    }

    public void unMute() {
        t = true;
    }

    /** Mutes the player. */
    void b() {
        t = false;
    }
}
