package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

/**
 * Dialog telling the user that the feedback text is missing, so nothing was sent.
 */
public final class FeedbackNoAdviceDialog extends DialogFragment {
  public static FeedbackNoAdviceDialog newInstance () {
    return new FeedbackNoAdviceDialog();
  }
  
  @Override
  public final Dialog onCreateDialog (Bundle savedInstanceState) {
    // Only an OK button, which just closes the dialog.
    return new AlertDialog.Builder(getActivity())
        .setMessage(R.string.dialog_content_feedback_no_advice)
        .setPositiveButton(R.string.th_btn_ok, null)
        .create();
  }
}
