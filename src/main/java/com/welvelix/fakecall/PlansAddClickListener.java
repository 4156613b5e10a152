package com.welvelix.fakecall;

import android.view.View;

/**
 * Forwards the add call plan button click to PlansActivity.addCallPlan.
 */
final class PlansAddClickListener  implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansAddClickListener(PlansActivity plansactivity) {
        activity = plansactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.addCallPlan();
    }
}
