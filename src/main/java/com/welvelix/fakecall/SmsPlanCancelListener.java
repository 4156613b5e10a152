/*
 * Closes the SMS plan editor without saving anything when its cancel button is clicked.
 */
package com.welvelix.fakecall;

import android.view.View;

final class SmsPlanCancelListener implements View.OnClickListener {

	final SmsPlanEditActivity activity;

	SmsPlanCancelListener(SmsPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
