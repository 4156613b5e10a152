/*
 * Handles the SMS plan's ringtone rows: index 0 plays the current tone if one is set, and index 1
 * opens the system picker for notification sounds, with the result returning under
 * REQUEST_RINGTONE.
 */
package com.welvelix.fakecall;

import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.fakecallfree.R;

final class SmsPlanItemListener implements ItemClickListener {

	final SmsPlanEditActivity activity;

	SmsPlanItemListener(SmsPlanEditActivity activity) {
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
				// 选择短信铃声
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.item_text_choose_ringtone));
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, activity.ringtoneUri);
				// This is the sound the picker plays when its default entry is previewed.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
				// The current choice is passed so the picker opens on it.
				activity.startActivityForResult(intent, SmsPlanEditActivity.REQUEST_RINGTONE);
				break;
		}
	}
}
