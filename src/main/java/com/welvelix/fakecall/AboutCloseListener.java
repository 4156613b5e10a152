/*
 * Click listener that closes the about screen by finishing the AboutActivity passed to its
 * constructor.
 */
package com.welvelix.fakecall;

import android.view.View;

final class AboutCloseListener implements android.view.View.OnClickListener {
    final AboutActivity activity;
    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
