package com.welvelix.fakecall;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class CallPlanTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final CallPlanEditActivity activity;

	CallPlanTimeSetListener(CallPlanEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Choice 5 marks a custom time, the same index that CallPlanTimeChoiceListener uses to open
		// the time picker.
		activity.callTimeChoice = 5;
		// 保存设置的时间
		activity.callTimeHour = hourOfDay;
		activity.callTimeMinute = minute;
		// 修改选项的显示值
		activity.callTimeText.setText(String.format("%d:%02d", hourOfDay, minute));
	}

}
