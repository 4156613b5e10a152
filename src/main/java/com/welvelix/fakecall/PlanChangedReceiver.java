/*
 * Broadcast receiver that reloads PlansActivity's list when the plan-changed action arrives, which
 * PlanScheduler sends after it adds a plan.
 */
package com.welvelix.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlanChangedReceiver extends BroadcastReceiver{
    final PlansActivity activity;
    PlanChangedReceiver(PlansActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("welvelix.fakecallfree.intent.action.PLAN_CHANGED")) {
            activity.reloadPlans();
        }
    }
}
