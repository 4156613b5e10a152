/*
 * Checks the typed recording name when OK is pressed: an invalid or already used name shakes the
 * field, a used name also shows a long toast, and a good name is saved by the host activity before
 * the dialog closes.
 */
package com.welvelix.fakecall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.fakecallfree.R;

final class SaveVoiceOkListener implements View.OnClickListener {

	private final TextView nameView;
	final SaveVoiceDialog dialog;

	SaveVoiceOkListener(SaveVoiceDialog dialog, TextView nameView) {
		this.dialog = dialog;
		this.nameView = nameView;
	}

	@Override
	public final void onClick(View view) {
		// The dialog must be hosted by SelectVoiceActivity or this cast fails.
		SelectVoiceActivity activity = (SelectVoiceActivity) dialog.getActivity();
		// Spaces around the name are dropped before checks and saving, so " memo " is checked and
		// saved as "memo".
		String voiceName = nameView.getText().toString().trim();
		if (!SelectVoiceActivity.isVisibleFileName(voiceName)) {
			Animation shake = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
			nameView.startAnimation(shake);
		}
		else if (activity.hasVoiceNamed(voiceName)) {
			Animation shake = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
			nameView.startAnimation(shake);

			// 语音文件已经存在
			Toast.makeText(dialog.getActivity(), dialog.getString(R.string.toast_voice_file_already_exists), Toast.LENGTH_LONG)
					.show();
		}
		else {
			// The dialog stays open on any rejected name and closes only after saveRecording
			// returns.
			activity.saveRecording(voiceName);
			dialog.dismiss();
		}
	}

}
