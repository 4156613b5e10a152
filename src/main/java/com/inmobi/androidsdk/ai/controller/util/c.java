/*
 * Touch listener tied to a player that never consumes a touch: it always returns false, so the
 * view's normal touch handling still runs.
 */
package com.inmobi.androidsdk.ai.controller.util;

import android.view.MotionEvent;
import android.view.View;

final class c implements View.OnTouchListener {

    final IMAVPlayer a;

    c(IMAVPlayer _player) {
        a = _player;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
