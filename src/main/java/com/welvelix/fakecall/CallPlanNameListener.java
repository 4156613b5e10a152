package com.welvelix.fakecall;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.PromptInputItem;

final class CallPlanNameListener implements DialogInterface.OnClickListener {
	
	private final EditText nameInput;
	final CallPlanEditActivity activity;

	CallPlanNameListener(CallPlanEditActivity activity, EditText nameInput) {
		this.activity = activity;
		this.nameInput = nameInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		String callPlanName = nameInput.getText().toString();
		// Only non-empty input replaces the prompt of the item at index 1. Otherwise the previous
		// value stays.
		if (!CommonUtils.isBlank(callPlanName)) {
			PromptInputItem textInput = (PromptInputItem) activity.nameList.getAdapter().getItem(1);
			textInput.setPrompt(callPlanName);
		}
	}

}
