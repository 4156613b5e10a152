package com.welvelix.fakecall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.fakecallfree.R;

final class RenameVoiceOkListener implements View.OnClickListener {
    final RenameVoiceDialog dialog;
    private final TextView nameInput;
    private final long voiceId;
    private final String voiceDisplayName;

    RenameVoiceOkListener(RenameVoiceDialog renamevoicedialog, TextView tv, long l, String s) {
        dialog = renamevoicedialog;
        nameInput = tv;
        voiceId = l;
        voiceDisplayName = s;
    }

    @Override
    public final void onClick(View view) {
        SelectVoiceActivity selectvoiceactivity = (SelectVoiceActivity) dialog.getActivity();
        // Surrounding spaces are trimmed before any check.
        String newName = nameInput.getText().toString().trim();
        // An invalid name shakes the field and keeps the dialog open, with no toast.
        if (!SelectVoiceActivity.isVisibleFileName(newName))
        {
            Animation animation = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
            nameInput.startAnimation(animation);
            return;
        } else
        {
            // A name already in use shakes the field and shows a long toast (duration 1).
            if (selectvoiceactivity.hasVoiceNamed(newName))
            {
                Animation animation2 = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
                nameInput.startAnimation(animation2);
                Toast toast = Toast.makeText(dialog.getActivity(), dialog.getString(R.string.toast_voice_file_already_exists), 1);
                toast.show();
                return;
            }
            long l = voiceId;
            String s = voiceDisplayName;
            // Only reached after both checks pass.
            selectvoiceactivity.renameVoice(l, newName);
            dialog.dismiss();
        }
    }

}
