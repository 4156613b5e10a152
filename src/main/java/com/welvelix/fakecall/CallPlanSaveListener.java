/*
 * Hands the editor to the static CallPlanEditActivity.applyCallPlan when the save button is
 * clicked.
 */
package com.welvelix.fakecall;

import android.view.View;

final class CallPlanSaveListener implements View.OnClickListener {
	
	final CallPlanEditActivity activity;

	CallPlanSaveListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CallPlanEditActivity.applyCallPlan(activity);
	}
}
