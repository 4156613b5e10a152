package com.welvelix.fakecall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.DialogFragment;

import com.welvelix.fakecallfree.R;

/**
 * Progress dialog shown while feedback is sent; it cannot be cancelled by the user.
 */
public final class SendingDataDialog extends DialogFragment {
  
  public static SendingDataDialog newInstance () {
    SendingDataDialog dialog = new SendingDataDialog();
    dialog.c = false;
    // Keeps an already created dialog in step with the non-cancelable flag.
    if (dialog.f != null) {
      dialog.f.setCancelable(dialog.c);
    }
    return dialog;
  }

  @Override
  public final Dialog c () {
    ProgressDialog progressDialog = new ProgressDialog(C);
    progressDialog.setMessage(a(R.string.dialog_sending_data));
    progressDialog.setIndeterminate(true);
    return progressDialog;
  }
}
