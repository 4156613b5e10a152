package com.welvelix.fakecall;

import android.view.View;

/**
 * Opens the SMS plan editor when the add SMS plan button is clicked.
 */
final class PlansAddSmsClickListener implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansAddSmsClickListener(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not checked, so every click adds an SMS plan.
        activity.addSmsPlan();
    }
}
