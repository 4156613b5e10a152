/*
 * Sets the number's label row from the phone_labels array when a label is chosen, except that the
 * last entry opens dialog 4 instead.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

import com.welvelix.common.thinklist.PromptInputItem;
import com.welvelix.fakecallfree.R;

final class PhoneLabelListener implements DialogInterface.OnClickListener {
	
	private final String[] labels;
	final CallPlanEditActivity activity;

	PhoneLabelListener(CallPlanEditActivity activity) {
		this.activity = activity;
		labels = activity.getResources().getStringArray(R.array.phone_labels);
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// The last array entry is the custom choice, so with 5 labels index 4 opens the dialog and
		// indexes 0 to 3 set a label directly.
		if (index == labels.length - 1) {
			// 自定义号码类型
			activity.showDialog(4);
		}
		else {
			PromptInputItem phoneLabel = (PromptInputItem) activity.nameList.getAdapter().getItem(1);
			phoneLabel.setPrompt(labels[index]);
		}
	}

}
