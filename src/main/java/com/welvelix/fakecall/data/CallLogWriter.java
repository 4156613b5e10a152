package com.welvelix.fakecall.data;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Writes fake calls into the system call log through the content resolver.
 */
public final class CallLogWriter {
	private Context context;

	public CallLogWriter(Context context) {
		this.context = context;
	}

	/**
	 * Inserts a new incoming call; the label is stored as the custom label of the number.
	 */
	public final Uri writeIncomingCall(String number, long start, long seconds, String name, String label) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		// start is in epoch milliseconds and seconds is the call length in seconds, as the call
		// log columns expect.
		values.put(CallLog.Calls.DATE, start);
		values.put(CallLog.Calls.DURATION, seconds);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		// Marks the entry as not yet seen.
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, name);
		// Number type 0 is the custom type, so the label below is shown instead of a preset type
		// name.
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, label);
		// Returns the new row's URI, or null if the provider does not insert it.
		return context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
