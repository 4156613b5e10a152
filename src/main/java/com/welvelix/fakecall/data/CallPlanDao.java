/*
 * Reads and writes scheduled fake-call plans in the callplans table of the shared fakecall.db
 * helper obtained from FakeCallDatabase.getInstance. addCallPlan inserts a plan. getCallPlan loads
 * one plan by id and joins the voice table to fetch the voice file name. getCallPlanPhotos fetches
 * only id and photo for a list of ids. getNextCallPlan finds the earliest plan after a given time.
 * Plans are removed singly or by a date cutoff. The read methods return null, or a partial list,
 * instead of throwing when an expected column is missing.
 */
package com.welvelix.fakecall.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.CallPlan;
import com.welvelix.fakecall.model.CallPlanPhoto;

import java.util.ArrayList;
import java.util.List;

public class CallPlanDao {
	private final static Logger logger = new Logger(CallPlanDao.class.getSimpleName());

	private FakeCallDatabase database;

	public CallPlanDao(Context context) {
		database = FakeCallDatabase.getInstance(context, "fakecall.db");
	}

	/**
	 * Maps the cursor's current row to a CallPlan. The cursor must already be on a row and must
	 * carry every listed column, including file_name, which only the voice join in getCallPlan
	 * supplies. If any column is absent, getColumnIndexOrThrow throws before the plan is created,
	 * so the result is null.
	 */
	private static CallPlan readCallPlan(Cursor cursor) {
		CallPlan plan = null;
		try {
			int idIndex = cursor.getColumnIndexOrThrow("_id");
			int nameIndex = cursor.getColumnIndexOrThrow("name");
			int labelIndex = cursor.getColumnIndexOrThrow("label");
			int numberIndex = cursor.getColumnIndexOrThrow("number");
			int dateIndex = cursor.getColumnIndexOrThrow("date");
			int photoIndex = cursor.getColumnIndexOrThrow("photo");
			int ringtoneIndex = cursor.getColumnIndexOrThrow("ringtone");
			int vibrateIndex = cursor.getColumnIndexOrThrow("vibrate");
			int addToCallLogIndex = cursor.getColumnIndexOrThrow("add_to_call_log");
			int voiceIdIndex = cursor.getColumnIndexOrThrow("voice_id");
			int voiceFileNameIndex = cursor.getColumnIndexOrThrow("file_name");

			plan = new CallPlan();
			plan.id = cursor.getLong(idIndex);
			plan.name = cursor.getString(nameIndex);
			plan.label = cursor.getString(labelIndex);
			plan.number = cursor.getString(numberIndex);
			plan.date = cursor.getLong(dateIndex);
			plan.photo = cursor.getBlob(photoIndex);
			plan.ringtone = cursor.getString(ringtoneIndex);
			// Booleans are stored as integers: 0 reads as false and any other value reads as true.
			plan.vibrate = cursor.getInt(vibrateIndex) != 0;
			plan.addToCallLog = cursor.getInt(addToCallLogIndex) != 0;
			plan.voiceId = cursor.getLong(voiceIdIndex);
			plan.voiceFileName = cursor.getString(voiceFileNameIndex);

		} catch (IllegalArgumentException e) {
			// a missing column yields null
		}
		return plan;
	}


	/**
	 * Inserts a plan and returns the new row id from SQLiteDatabase.insert, which is -1 on
	 * failure. The plan's id and voiceFileName are not written: the id comes from AUTOINCREMENT,
	 * and the file name lives in the voice table, reached through voice_id.
	 */
	public final long addCallPlan(CallPlan plan) {
		ContentValues cv = new ContentValues();
		cv.put("name", plan.name);
		cv.put("label", plan.label);
		cv.put("number", plan.number);
		cv.put("date", plan.date);
		cv.put("photo", plan.photo);
		cv.put("ringtone", plan.ringtone);
		cv.put("vibrate", plan.vibrate? 1 : 0);
		cv.put("add_to_call_log", plan.addToCallLog? 1 : 0);
		cv.put("voice_id", plan.voiceId);

		SQLiteDatabase db = database.getWritableDatabase();
		return db.insert("callplans", null, cv);
	}

	/**
	 * Loads one full plan by id. It returns null when no row matches or when a column is missing.
	 * The ORDER BY has no effect on a lookup by primary key.
	 */
	public final CallPlan getCallPlan(long id) {
		SQLiteDatabase db = database.getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT callplans._id")
		.append(", name")
		.append(", label")
		.append(", number")
		.append(", date")
		.append(", photo")
		.append(", ringtone")
		.append(", vibrate")
		.append(", add_to_call_log")
		.append(", voice_id")
		.append(", file_name")
		.append(" FROM callplans")
		.append(" LEFT JOIN voice")
		.append(" ON ")
		.append("voice_id=voice._id")
		.append(" WHERE callplans._id=?")
		.append(" ORDER BY date");
		String sql = sb.toString();

		CallPlan plan = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()) {
				plan = readCallPlan(cursor);
			}
		} catch (IllegalArgumentException e) {
			// a missing column yields null
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return plan;
	}

	/**
	 * Returns a CallPlanPhoto for each id that exists, sorted by _id. Ids that match no row are
	 * skipped, so the result can be shorter than the input.
	 */
	public final List getCallPlanPhotos(List ids) {
		List plans = new ArrayList();
		// "_id IN(?,?,...)"
		StringBuilder sb = new StringBuilder();
		String selection = null;
		String[] selectionArgs = null;
		final int size = ids.size();
		sb.setLength(0);
		// Builds one placeholder per id. For example, three ids give "_id IN(?,?,?)", and the
		// values are bound separately rather than spliced into the SQL.
		sb.append("_id IN(");
		for (int i=0; i<size; i++) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		sb.append(')');
		selection = sb.toString();
		selectionArgs = new String[size];
		for (int i = 0; i < size; i++) {
			// Each element is turned into text with String.valueOf, so the list should hold
			// numbers, such as Long ids.
			selectionArgs[i] = String.valueOf(ids.get(i));
		}

		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query("callplans",
					new String[]{"_id", "photo"},
					selection,
					selectionArgs,
					null, null, "_id");
			if (cursor != null) {
				int idIndex = cursor.getColumnIndexOrThrow("_id");
				int photoIndex = cursor.getColumnIndexOrThrow("photo");
				// If getColumnIndexOrThrow fails, the catch below leaves the list empty. Plans
				// read so far are kept and returned.
				while (cursor.moveToNext()) {
					CallPlanPhoto plan = new CallPlanPhoto();
					plan.id = cursor.getLong(idIndex);
					plan.photoData = cursor.getBlob(photoIndex);
					plans.add(plan);
				}
			}
		} catch (IllegalArgumentException e) {
			// a missing column ends the read
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return plans;
	}

	/**
	 * Deletes every plan whose date is at or before the cutoff, and returns the number of rows
	 * removed. Because the test is "<=", a plan dated exactly 1000 is deleted when date is 1000.
	 */
	public final int deleteCallPlansBefore(long date) {
		SQLiteDatabase db = database.getWritableDatabase();
		String whereClause = "date<=?";
		String[] whereArgs = new String[]{String.valueOf(date)};
		int amount = db.delete("callplans", whereClause, whereArgs);
		return amount;
	}

	/**
	 * Returns the earliest plan dated strictly after the given time, or null if there is none.
	 * Only id and date are filled in, so callers that need the rest should follow up with
	 * getCallPlan(id).
	 */
	public final CallPlan getNextCallPlan(long date) {
		SQLiteDatabase db = database.getReadableDatabase();
		// select _id, date from callplans where date>? order by date limit 1
		Cursor cursor = null;
		CallPlan plan = null;
		try {
			cursor = db.query("callplans",
					new String[] {"_id", "date"},
					"date>?",
					new String[]{String.valueOf(date)},
					null,
					null,
					"date",
					"1");
			if (cursor.moveToFirst()) {
				int _idIndex = cursor.getColumnIndexOrThrow("_id");
				int dateIndex = cursor.getColumnIndexOrThrow("date");

				plan = new CallPlan();
				plan.id = cursor.getLong(_idIndex);
				plan.date = cursor.getLong(dateIndex);
			}

		} catch (IllegalArgumentException e) {
			// a missing column yields null
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return plan;
	}

	/**
	 * Removes a single plan by id. A missing id deletes nothing and is not reported.
	 */
	public final void deleteCallPlan(long id) {
		SQLiteDatabase db = database.getWritableDatabase();
		db.delete("callplans", "_id=?", new String[] {String.valueOf(id)});
	}
}
