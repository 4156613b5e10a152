package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.welvelix.fakecallfree.R;

public final class DeleteVoiceDialog extends android.support.v4.app.DialogFragment {

    /**
     * Arguments carry voice id, display name and file name, so the dialog can be rebuilt from
     * them.
     */
    public static DeleteVoiceDialog newInstance(long l, String s, String s1) {
        DeleteVoiceDialog deletevoicedialog = new DeleteVoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("voiceId", l);
        bundle.putString("voiceDisplayName", s);
        bundle.putString("voiceFileName", s1);
        deletevoicedialog.setArguments(bundle);
        return deletevoicedialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        long l = bundle.getLong("voiceId");
        String s = bundle.getString("voiceDisplayName");
        String s1 = bundle.getString("voiceFileName");
        // The message shows the display name; only Yes deletes, passing id and file name to the
        // confirm listener, and No has no action.
        return (new AlertDialog.Builder(getActivity()))
        	.setMessage(getString(R.string.dialog_message_comfirm_delete_voice, new Object[] {
                s
            }))
        	.setPositiveButton(R.string.th_btn_yes, new DeleteVoiceConfirmListener(this, l, s1))
        	.setNegativeButton(R.string.th_btn_no, null).create();

    }

}
