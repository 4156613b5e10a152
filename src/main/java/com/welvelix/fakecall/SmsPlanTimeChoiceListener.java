/*
 * Handles the SMS time choice dialog: preset choices are stored on the editor and its time label
 * refreshed, while choice 5 opens dialog 1.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class SmsPlanTimeChoiceListener implements DialogInterface.OnClickListener {

	final SmsPlanEditActivity activity;

	SmsPlanTimeChoiceListener(SmsPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		dialog.dismiss();
		switch (index) {
			// Choice 5 is stored later by SmsPlanTimeSetListener, once the picker returns a time.
			case 5:
				activity.showDialog(1);
				break;

			default:
				activity.timeChoice = index;
				activity.updateTimeLabel();
				break;
		}
	}
}
