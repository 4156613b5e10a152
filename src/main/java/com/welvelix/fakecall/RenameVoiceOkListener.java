/*
 * OK button handler of the rename-voice dialog. It trims the typed name and shakes the field when
 * the name fails SelectVoiceActivity.isVisibleFileName or already belongs to a voice. Otherwise it
 * renames the voice through the host activity and closes the dialog.
 */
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

    RenameVoiceOkListener(RenameVoiceDialog dialog, TextView nameInput, long voiceId, String voiceDisplayName) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.voiceId = voiceId;
        this.voiceDisplayName = voiceDisplayName;
    }

    @Override
    public final void onClick(View view) {
        SelectVoiceActivity activity = (SelectVoiceActivity) dialog.getActivity();
        // Trimming first means that " a " and "a" are checked and stored the same way.
        String newName = nameInput.getText().toString().trim();
        if (!SelectVoiceActivity.isVisibleFileName(newName))
        {
            // An invalid name only shakes the field, and the dialog stays open for another try.
            Animation animation = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
            nameInput.startAnimation(animation);
            return;
        } else
        {
            // A name already in use shakes the field and shows a long toast.
            if (activity.hasVoiceNamed(newName))
            {
                Animation animation2 = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
                nameInput.startAnimation(animation2);
                Toast toast = Toast.makeText(dialog.getActivity(), dialog.getString(R.string.toast_voice_file_already_exists), Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            // The rename happens before dismiss, and any rejection above leaves the dialog open.
            activity.renameVoice(voiceId, newName);
            dialog.dismiss();
        }
    }

}
