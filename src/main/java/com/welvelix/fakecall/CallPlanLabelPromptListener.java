package com.welvelix.fakecall;

import com.welvelix.common.thinklist.PromptClickListener;

/**
 * Opens dialog 0 of the call plan editor when the number's label prompt is tapped.
 */
final class CallPlanLabelPromptListener implements PromptClickListener {

	final CallPlanEditActivity activity;

	CallPlanLabelPromptListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onPromptClick() {
		// Id 0 must stay apart from id 1, which the time choice listener uses for the time picker.
		activity.showDialog(0);
	}
}
