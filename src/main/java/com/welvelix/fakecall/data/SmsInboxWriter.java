package com.welvelix.fakecall.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class SmsInboxWriter {
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");
	private Context context;

	public SmsInboxWriter(Context context) {
		this.context = context;
	}

	/**
	 * Inserts an unread message into the SMS inbox.
	 */
	public final Uri insertSms(String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		// A read value of 0 makes the message show as unread.
		values.put("read", 0);
		ContentResolver resolver = context.getContentResolver();
		return resolver.insert(SMS_INBOX_URI, values);
	}
}
