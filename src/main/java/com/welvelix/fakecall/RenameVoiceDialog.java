/*
 * Dialog fragment for renaming a recorded voice. newInstance stores the voice id and current name
 * as arguments. onCreateView reads them and puts the current name in the title. It wires the OK
 * button to RenameVoiceOkListener, which checks the typed name, and the Cancel button to
 * RenameVoiceCancelListener.
 */
package com.welvelix.fakecall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

public final class RenameVoiceDialog extends android.support.v4.app.DialogFragment {
    public static RenameVoiceDialog newInstance(long voiceId, String voiceDisplayName)
    {
        RenameVoiceDialog dialog = new RenameVoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("voiceId", voiceId);
        bundle.putString("voiceDisplayName", voiceDisplayName);
        // Arguments are restored when the fragment is recreated, unlike plain constructor
        // parameters.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        long voiceId = bundle.getLong("voiceId");
        String voiceDisplayName = bundle.getString("voiceDisplayName");
        getDialog().setTitle(getString(R.string.dialog_title_rename_voice, voiceDisplayName));
        // The view is inflated without a parent; the dialog attaches the view that onCreateView
        // returns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rename_voice, null);
        TextView nameInput = (TextView) view.findViewById(R.id.et_voice_name);
        Button okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new RenameVoiceOkListener(this, nameInput, voiceId, voiceDisplayName));
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new RenameVoiceCancelListener(this));
        return view;
    }

}
