package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.d;

import com.welvelix.fakecallfree.R;

/**
 * Dialog confirming the feedback was sent; its button closes the hosting activity.
 */
public final class FeedbackSucceededDialog extends d {

	public static FeedbackSucceededDialog newInstance() {
		return new FeedbackSucceededDialog();
	}


	@Override
	public final Dialog c() {
		return new AlertDialog.Builder(C)
		.setMessage(R.string.dialog_content_feedback_succeeded)
		.setPositiveButton(R.string.th_btn_ok, new FeedbackSucceededOkListener(this))
		.create();
	}
}
