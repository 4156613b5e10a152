/*
 * Confirmation dialog for deleting a recorded voice. newInstance puts the id, display name and
 * file name into the fragment arguments. onCreateDialog reads them back and builds a yes/no alert
 * that names the voice. Only the yes button acts, through DeleteVoiceConfirmListener; no just
 * closes the dialog.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.welvelix.fakecallfree.R;

public final class DeleteVoiceDialog extends android.support.v4.app.DialogFragment {

    public static DeleteVoiceDialog newInstance(long voiceId, String voiceDisplayName, String voiceFileName) {
        DeleteVoiceDialog dialog = new DeleteVoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("voiceId", voiceId);
        bundle.putString("voiceDisplayName", voiceDisplayName);
        bundle.putString("voiceFileName", voiceFileName);
        // Values kept in the arguments, unlike plain fields, are restored when the framework
        // recreates the fragment.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        long voiceId = bundle.getLong("voiceId");
        String voiceDisplayName = bundle.getString("voiceDisplayName");
        String voiceFileName = bundle.getString("voiceFileName");
        return (new AlertDialog.Builder(getActivity()))
        	.setMessage(getString(R.string.dialog_message_comfirm_delete_voice, voiceDisplayName))
        	.setPositiveButton(R.string.th_btn_yes, new DeleteVoiceConfirmListener(this, voiceId, voiceFileName))
        	.setNegativeButton(R.string.th_btn_no, null).create();

    }

}
