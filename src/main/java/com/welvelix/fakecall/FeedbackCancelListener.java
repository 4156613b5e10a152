/*
 * Click handler that closes the FeedbackActivity it was given, by calling finish() on it when the
 * view is tapped.
 */
package com.welvelix.fakecall;

import android.view.View;

final class FeedbackCancelListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackCancelListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
