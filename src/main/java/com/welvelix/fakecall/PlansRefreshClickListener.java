package com.welvelix.fakecall;

import android.view.View;

/**
 * Opens the SMS plan editor when the add SMS plan button is clicked.
 */
final class PlansRefreshClickListener implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansRefreshClickListener(PlansActivity plansactivity) {
        activity = plansactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.addSmsPlan();
    }
}
