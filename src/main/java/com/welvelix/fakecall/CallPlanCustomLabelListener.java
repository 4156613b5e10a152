/*
 * Applies the text typed in the custom label dialog as the prompt of the number's label row once
 * the dialog button is pressed.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.PromptInputItem;

final class CallPlanCustomLabelListener implements DialogInterface.OnClickListener {
	
	private final EditText labelInput;
	final CallPlanEditActivity activity;

	CallPlanCustomLabelListener(CallPlanEditActivity activity, EditText labelInput) {
		this.activity = activity;
		this.labelInput = labelInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		String customLabel = labelInput.getText().toString();
		// Blank input leaves the current label as it was.
		if (!CommonUtils.isBlank(customLabel)) {
			// Row 1 of the name list is the phone label item, the same row that PhoneLabelListener
			// updates.
			PromptInputItem phoneLabel = (PromptInputItem) activity.nameList.getAdapter().getItem(1);
			phoneLabel.setPrompt(customLabel);
		}
	}

}
