/*
 * Dialog fragment that confirms a feedback send succeeded. Its OK button goes through
 * FeedbackSucceededOkListener, which finishes the hosting activity, so acknowledging the message
 * also closes that screen.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

public final class FeedbackSucceededDialog extends DialogFragment {

	public static FeedbackSucceededDialog newInstance() {
		return new FeedbackSucceededDialog();
	}


	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
		.setMessage(R.string.dialog_content_feedback_succeeded)
		.setPositiveButton(R.string.th_btn_ok, new FeedbackSucceededOkListener(this))
		.create();
	}
}
