/*
 * Handles taps on the call plan's ringtone rows: index 0 previews the current ringtone, and index
 * 1 opens the system ringtone picker; other indexes do nothing.
 */
package com.welvelix.fakecall;

import android.content.Intent;
import android.media.RingtoneManager;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecallfree.R;

final class CallPlanItemListener implements ItemClickListener {

	final CallPlanEditActivity activity;

	CallPlanItemListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int index) {
		switch (index) {
			case 0:
				// 播放铃声
				if (activity.ringtoneUri != null) {
					CommonUtils.playAudio(activity, activity.ringtoneUri);
				}
				break;

			case 1:
				// 选择电话铃声
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				// TYPE_RINGTONE limits the picker to phone ringtones, where the SMS editor asks
				// for notification sounds.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.item_text_choose_ringtone));
				// The current URI is passed so the picker can mark it, and the choice returns to
				// the activity under SELECT_RINGTONE_RESULT_CODE.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, activity.ringtoneUri);
				// Here no default URI is passed to the picker.
				activity.startActivityForResult(intent, CallPlanEditActivity.SELECT_RINGTONE_RESULT_CODE);
				break;
		}
	}

}
