package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.d;

import com.welvelix.fakecallfree.R;

/**
 * Dialog reporting a bad email format; with no button listener it only closes itself, leaving the
 * form open.
 */
public final class FeedbackEmailErrorDialog extends d {

	public static FeedbackEmailErrorDialog newInstance() {
		return new FeedbackEmailErrorDialog();
	}


	@Override
	public final Dialog c() {
		return new AlertDialog.Builder(C)
		.setMessage(R.string.dialog_content_feedback_email_format_error)
		.setPositiveButton(R.string.th_btn_ok, null)
		.create();
	}
}
