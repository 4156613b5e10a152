/*
 * Holds one voice row's views and its recording id so VoiceListAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.welvelix.fakecall;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class VoiceViewHolder {

	// 语音项的播放区域
	ViewGroup playView;

	// 语音名
	TextView nameView;

	// 语音时长
	TextView durationView;

	// 语音选中标志
	ImageView checkedView;

	// 语音数据库ID
	long voiceId;
}
