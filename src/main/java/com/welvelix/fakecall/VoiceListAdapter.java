/*
 * Adapts a cursor of saved recordings for SelectVoiceActivity with a leading "no voice" row, so
 * row n shows cursor row n-1. swapCursor owns the cursor: it closes the previous one and reads the
 * column indexes that getView uses. Each row is checked when its id matches the activity's
 * selectedVoiceId, and its play area carries the file name as its tag.
 */
package com.welvelix.fakecall;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.fakecallfree.R;

/**
 * 在SelectVoiceActivity用来显示录音列表数据项的Adapter。
 */
final class VoiceListAdapter extends BaseAdapter {

	// SelectVoiceActivity实例
	final SelectVoiceActivity activity;

	// 录音列表查询结果
	private Cursor cursor;

	// 查询结果中各列的索引
	int idColumn;
	int fileNameColumn;
	int displayNameColumn;
	private int durationColumn;

	VoiceListAdapter(SelectVoiceActivity activity) {
		this.activity = activity;
	}

	public final void swapCursor(Cursor cursor) {
		// Swapping in the same cursor returns early, so it is not closed and then kept.
		if (cursor == this.cursor) {
			return;
		}

		// The old cursor is closed when replaced, also when the new one is null.
		if (this.cursor != null) {
			this.cursor.close();
		}
		this.cursor = cursor;
		if (cursor != null) {
			try {
				idColumn = this.cursor.getColumnIndexOrThrow("_id");
				fileNameColumn = this.cursor.getColumnIndexOrThrow("file_name");
				displayNameColumn = this.cursor.getColumnIndexOrThrow("display_name");
				durationColumn = this.cursor.getColumnIndexOrThrow("duration");
			}
			catch (IllegalArgumentException e) {
				// a missing column leaves its index and the ones after it as they were
			}
			notifyDataSetChanged();
		}
		else {
			// With no cursor the list is invalidated rather than just changed, as no data is left
			// to show.
			notifyDataSetInvalidated();
		}
	}

	@Override
	public final int getCount() {
		// An empty result shows no rows at all, not even the "no voice" row; 3 recordings give 4
		// rows.
		if (cursor == null || cursor.getCount() == 0) {
			return 0;
		}
		// 第一项是“无语音”项
		return cursor.getCount() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Row 0 and a missing cursor give null; other rows return the shared cursor moved to
		// position - 1, valid only until it moves again.
		if (cursor == null || position == 0) {
			return null;
		}

		cursor.moveToPosition(position - 1);
		return cursor;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_voice, parent, false);

			// 创建一个新的ViewHolder对象，并把它放到convertView对象的tag属性中
			VoiceViewHolder holder = new VoiceViewHolder();
			holder.playView = (ViewGroup) convertView.findViewById(R.id.vg_play);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_voice_name);
			holder.durationView = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_checked);

			// The activity's listener is shared by every row's play area; each binding below sets
			// that area's tag to the row's file name.
			holder.playView.setOnClickListener(activity.clickListener);

			convertView.setTag(holder);
		}

		VoiceViewHolder holder = (VoiceViewHolder) convertView.getTag();

		if (position == 0) {
			// Id 0 marks the "no voice" row, which is checked whenever selectedVoiceId is zero or
			// negative.
			holder.voiceId = 0;
			// “无语音”选项
			holder.playView.setVisibility(View.GONE);
			holder.nameView.setText(R.string.no_voice);
			holder.durationView.setVisibility(View.GONE);

			if (activity.selectedVoiceId <= 0) {
				holder.checkedView.setVisibility(View.VISIBLE);
			}
			else {
				holder.checkedView.setVisibility(View.GONE);
			}
		}
		else {
			cursor.moveToPosition(position - 1);

			holder.voiceId = cursor.getLong(idColumn);

			holder.playView.setVisibility(View.VISIBLE);
			holder.playView.setTag(cursor.getString(fileNameColumn));

			holder.nameView.setText(cursor.getString(displayNameColumn));

			holder.durationView.setVisibility(View.VISIBLE);
			// The stored duration is divided by 1000 with integer truncation, so 2500 shows as 2.
			holder.durationView.setText(activity.getString(R.string.voice_length_in_seconds, cursor.getLong(durationColumn) / 1000));

			// The row is checked only when its id equals the selected id, so one row at most is
			// marked.
			if (activity.selectedVoiceId == holder.voiceId) {
				holder.checkedView.setVisibility(View.VISIBLE);
			}
			else {
				holder.checkedView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
