/*
 * Closes the call plan editor without saving anything when its cancel button is clicked, by
 * finishing the activity.
 */
package com.welvelix.fakecall;

import android.view.View;

final class CallPlanCancelListener implements View.OnClickListener {
	
	final CallPlanEditActivity activity;

	CallPlanCancelListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
