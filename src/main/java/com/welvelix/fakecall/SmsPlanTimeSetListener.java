package com.welvelix.fakecall;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SmsPlanTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SmsPlanEditActivity activity;

	SmsPlanTimeSetListener(SmsPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Choice 5 marks a custom time, the same index that SmsPlanTimeChoiceListener uses to open the
		// time picker.
		activity.timeChoice = 5;
		// 保存设置的时间
		activity.hour = hourOfDay;
		activity.minute = minute;
		// 修改选项的显示值
		activity.timeView.setText(String.format("%d:%02d", hourOfDay, minute));
	}
}
