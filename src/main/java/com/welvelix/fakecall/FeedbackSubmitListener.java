/*
 * Click handler that passes the tap on to FeedbackActivity.sendFeedback(), so the submit logic
 * stays in the activity.
 */
package com.welvelix.fakecall;

import android.view.View;

final class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.sendFeedback();
	}
}
