/*
 * Runnable posted by the surface callback; running it calls releasePlayer(false) on that
 * callback's player.
 */
package com.inmobi.androidsdk.ai.controller.util;

final class b implements Runnable {

    final a a;

    b(a _surfaceCallback) {
        a = _surfaceCallback;
    }

    public final void run() {
        a.a.releasePlayer(false);
    }
}
