/*
 * Shows a dialog fragment that asks for a name for a new recording, inflating its layout and
 * wiring the OK button to SaveVoiceOkListener with the name field and the cancel button to
 * SaveVoiceCancelListener.
 */
package com.welvelix.fakecall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

public final class SaveVoiceDialog extends android.support.v4.app.DialogFragment {

	/**
	 * 创建SaveVoiceDialog的实例.
	 */
	public static SaveVoiceDialog newInstance() {
		SaveVoiceDialog dialog = new SaveVoiceDialog();
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.dialog_title_save_voice);

		// 创建对话框的视图
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = factory.inflate(R.layout.dialog_save_voice, null);

		// 录音命名输入框
		TextView voiceNameView = (TextView) view.findViewById(R.id.et_voice_name);

		// 响应“确定”按钮
		Button okButton = (Button) view.findViewById(R.id.btn_ok);
		// The listener reads the name field at click time, so whatever is typed after this point
		// is what gets checked and saved.
		okButton.setOnClickListener(new SaveVoiceOkListener(this, voiceNameView));

		// 响应“取消”按钮
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new SaveVoiceCancelListener(this));

		return view;
	}

}
