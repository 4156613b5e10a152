/*
 * Handles the call time choice dialog: preset choices are stored on the editor and its time text
 * refreshed, while choice 5 opens dialog 1.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class CallPlanTimeChoiceListener implements DialogInterface.OnClickListener {
	
	final CallPlanEditActivity activity;

	CallPlanTimeChoiceListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		dialog.dismiss();
		switch (index) {
			// Choice 5 is stored later by CallPlanTimeSetListener, once the picker returns a time.
			case 5:
				activity.showDialog(1);
				break;

			default:
				activity.callTimeChoice = index;
				activity.updateCallTimeText();
				break;
		}
	}

}
