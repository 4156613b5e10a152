/*
 * Dialog fragment that shows the feedback email format error message with one OK button. The
 * button has no listener, so tapping it only dismisses the dialog and leaves the activity open.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

public final class FeedbackEmailErrorDialog extends DialogFragment {

	public static FeedbackEmailErrorDialog newInstance() {
		return new FeedbackEmailErrorDialog();
	}


	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
		.setMessage(R.string.dialog_content_feedback_email_format_error)
		.setPositiveButton(R.string.th_btn_ok, null)
		.create();
	}
}
