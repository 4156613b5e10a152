/*
 * Dialog fragment that reports a failed feedback send. Its OK button goes through
 * FeedbackFailedOkListener, which finishes the hosting activity, so acknowledging the failure also
 * closes that screen.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

public final class FeedbackFailedDialog extends DialogFragment {

	public static FeedbackFailedDialog newInstance() {
		return new FeedbackFailedDialog();
	}


	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
		.setMessage(R.string.dialog_content_feedback_failed)
		.setPositiveButton(R.string.th_btn_ok, new FeedbackFailedOkListener(this))
		.create();
	}
}
