package com.welvelix.fakecall;

import android.view.View;

/**
 * Reloads the plan list when the refresh button is clicked.
 */
final class PlansRefreshClickListener implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansRefreshClickListener(PlansActivity plansactivity) {
        activity = plansactivity;
    }

    @Override
    public final void onClick(View view) {
        PlansActivity.reloadPlans(activity);
    }
}
