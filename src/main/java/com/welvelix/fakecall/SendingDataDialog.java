/*
 * Shows an indeterminate progress dialog with a sending message that the user cannot cancel;
 * FeedbackTask shows it under the sendingDataDialog tag and later dismisses it by that tag.
 */
package com.welvelix.fakecall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

public final class SendingDataDialog extends DialogFragment {
  
  public static SendingDataDialog newInstance () {
    SendingDataDialog dialog = new SendingDataDialog();
    // The fragment applies this flag to the dialog when it creates it, so Back cannot dismiss the
    // progress dialog.
    dialog.setCancelable(false);
    if (dialog.getDialog() != null) {
      dialog.getDialog().setCancelable(dialog.isCancelable());
    }
    return dialog;
  }

  @Override
  public final Dialog onCreateDialog (Bundle savedInstanceState) {
    ProgressDialog progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getString(R.string.dialog_sending_data));
    progressDialog.setIndeterminate(true);
    return progressDialog;
  }
}
