/*
 * Click handler that ends the fake call through RingingActivity.endCall.
 */
package com.welvelix.fakecall;

import android.view.View;

final class RingingClickListener implements android.view.View.OnClickListener {
    final RingingActivity activity;

    RingingClickListener(RingingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.endCall();
    }
}
