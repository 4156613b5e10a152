/*
 * Hands the editor to the static SmsPlanEditActivity.savePlan when the save button is clicked.
 */
package com.welvelix.fakecall;

import android.view.View;

final class SmsPlanSaveListener implements View.OnClickListener {

	final SmsPlanEditActivity activity;

	SmsPlanSaveListener(SmsPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SmsPlanEditActivity.savePlan(activity);
	}
}
