package com.welvelix.fakecall;

import android.view.View;

/**
 * Forwards the add button click to PlansActivity.addPlan.
 */
final class PlansAddClickListener  implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansAddClickListener(PlansActivity plansactivity) {
        activity = plansactivity;
    }

    @Override
    public final void onClick(View view) {
        PlansActivity.addPlan(activity);
    }
}
