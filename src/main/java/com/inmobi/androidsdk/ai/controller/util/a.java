/*
 * Surface callback for the player that ignores surface creation and size changes; when the surface
 * is destroyed it posts a b runnable through the player so the release runs later on the player's
 * queue.
 */
package com.inmobi.androidsdk.ai.controller.util;

import android.view.SurfaceHolder;

final class a implements SurfaceHolder.Callback {
    final IMAVPlayer a;

    a(IMAVPlayer _player) {
        a = _player;
    }

    public final void surfaceChanged(SurfaceHolder surfaceholder, int i,
            int j, int k) {
    }

    public final void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        a.post(new b(this));
    }
}
