/*
 * Closes the save voice dialog without saving when its cancel button is clicked.
 */
package com.welvelix.fakecall;

import android.view.View;

final class SaveVoiceCancelListener implements View.OnClickListener {

	final SaveVoiceDialog dialog;

	SaveVoiceCancelListener(SaveVoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}

}
