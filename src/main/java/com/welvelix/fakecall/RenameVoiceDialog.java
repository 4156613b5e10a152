package com.welvelix.fakecall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

public final class RenameVoiceDialog extends android.support.v4.app.DialogFragment {
    /**
     * Passes id and current name as arguments; the current name appears in the title.
     */
    public static RenameVoiceDialog newInstance(long l, String s)
    {
        RenameVoiceDialog renamevoicedialog = new RenameVoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("voiceId", l);
        bundle.putString("voiceDisplayName", s);
        renamevoicedialog.setArguments(bundle);
        return renamevoicedialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        long l = bundle.getLong("voiceId");
        String s = bundle.getString("voiceDisplayName");
        getDialog().setTitle(getString(R.string.dialog_title_rename_voice, new Object[] {
            s
        }));
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rename_voice, null);
        TextView nameInput = (TextView) view1.findViewById(R.id.et_voice_name);
        Button button = (Button) view1.findViewById(R.id.btn_ok);
        // The OK listener gets the input field plus the id and old name.
        button.setOnClickListener(new RenameVoiceOkListener(this, nameInput, l, s));
        Button button1 = (Button) view1.findViewById(R.id.btn_cancel);
        button1.setOnClickListener(new RenameVoiceCancelListener(this));
        return view1;
    }

}
