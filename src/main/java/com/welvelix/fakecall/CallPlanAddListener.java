package com.welvelix.fakecall;

import com.welvelix.common.thinklist.PromptClickListener;

/**
 * Opens dialog 0 of the call plan editor when the add prompt is tapped.
 */
final class CallPlanAddListener implements PromptClickListener {

	final CallPlanEditActivity activity;

	CallPlanAddListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onPromptClick() {
		activity.showDialog(0);
	}
}
