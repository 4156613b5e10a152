/*
 * Touch listener tied to a player that consumes only drag events.
 */
package com.inmobi.androidsdk.ai.controller.util;

import android.view.MotionEvent;
import android.view.View;

final class d implements View.OnTouchListener {

    final IMAVPlayer a;

    d(IMAVPlayer _player) {
        a = _player;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // True for ACTION_MOVE swallows drags; down, up and every other action return false and
        // pass through.
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
