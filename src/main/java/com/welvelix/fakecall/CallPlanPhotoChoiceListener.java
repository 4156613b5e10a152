/*
 * Dismisses the photo source dialog, then item 0 calls takePhoto and item 1 calls pickPhoto on the
 * editor; other indexes do nothing.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class CallPlanPhotoChoiceListener implements DialogInterface.OnClickListener {
	
	final CallPlanEditActivity activity;

	CallPlanPhotoChoiceListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		dialog.dismiss();
		switch (index) {
			case 0:
				activity.takePhoto();
				break;

			case 1:
				activity.pickPhoto();
				break;

			default:
				break;
		}
	}

}
