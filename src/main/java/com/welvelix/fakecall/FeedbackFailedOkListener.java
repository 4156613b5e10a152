/*
 * OK-button handler for FeedbackFailedDialog that finishes the activity the dialog is attached to,
 * reading it through getActivity() at click time.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class FeedbackFailedOkListener implements DialogInterface.OnClickListener {
	final FeedbackFailedDialog dialog;

	FeedbackFailedOkListener(FeedbackFailedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.getActivity().finish();
	}
}
