/*
 * OK-button handler for FeedbackSucceededDialog that finishes the activity the dialog is attached
 * to, reading it through getActivity() at click time.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class FeedbackSucceededOkListener implements DialogInterface.OnClickListener {
	final FeedbackSucceededDialog dialog;

	FeedbackSucceededOkListener(FeedbackSucceededDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.getActivity().finish();
	}
}
