package com.welvelix.fakecall;

import android.view.View;

/**
 * Forwards the add call plan button click to PlansActivity.addCallPlan.
 */
final class PlansAddCallClickListener  implements android.view.View.OnClickListener {
    final PlansActivity activity;
    PlansAddCallClickListener(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not checked, so every click adds a call plan.
        activity.addCallPlan();
    }
}
