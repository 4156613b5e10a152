package com.welvelix.fakecall;

import android.content.Intent;
import android.media.RingtoneManager;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecallfree.R;

/**
 * Index 0 previews the chosen ringtone, and index 1 opens the system picker for phone ringtones.
 */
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
					String message = "Play the exmaple audio: " + activity.ringtoneUri;
					CommonUtils.playAudio(activity, activity.ringtoneUri);
				}
				break;

			case 1:
				// 选择电话铃声
				Intent intent2 = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent2.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
				intent2.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.item_text_choose_ringtone));
				intent2.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, activity.ringtoneUri);
				// Request code 28 is the same code used by the SMS editor. Here no default URI is
				// passed to the picker.
				activity.startActivityForResult(intent2, 28);
				break;
		}
	}

}
