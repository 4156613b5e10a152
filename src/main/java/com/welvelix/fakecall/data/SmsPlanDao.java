/*
 * Reads and writes scheduled SMS plans in the smsplans table of the shared fakecall.db helper. It
 * mirrors CallPlanDao: insert, look up by id, find the earliest plan after a time, delete one
 * plan, or delete all plans up to a cutoff. Unlike getNextCallPlan, getNextSmsPlan returns the
 * full row.
 */
package com.welvelix.fakecall.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;
import com.welvelix.fakecall.model.SmsPlan;

public class SmsPlanDao {

    private final static Logger logger = new Logger(SmsPlanDao.class.getSimpleName());

    private FakeCallDatabase database;

    public SmsPlanDao(Context context) {
        database = FakeCallDatabase.getInstance(context, "fakecall.db");
    }

    /**
     * Maps the current cursor row to an SmsPlan. It returns null if any of the seven columns is
     * missing, because getColumnIndexOrThrow throws before the object is created.
     */
    private static SmsPlan readSmsPlan(Cursor cursor) {
        SmsPlan plan = null;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int contentIndex = cursor.getColumnIndexOrThrow("content");
            int dateIndex = cursor.getColumnIndexOrThrow("date");
            int ringtoneIndex = cursor.getColumnIndexOrThrow("ringtone");
            int vibrateIndex = cursor.getColumnIndexOrThrow("vibrate");

            plan = new SmsPlan();
            plan.id = cursor.getLong(idIndex);
            plan.name = cursor.getString(nameIndex);
            plan.number = cursor.getString(numberIndex);
            plan.content = cursor.getString(contentIndex);
            plan.date = cursor.getLong(dateIndex);
            plan.ringtone = cursor.getString(ringtoneIndex);
            // vibrate is stored as an integer: 0 is false, and anything else is true.
            plan.vibrate = cursor.getInt(vibrateIndex) != 0;
        } catch (IllegalArgumentException e) {
            // a missing column yields null
        }
        return plan;
    }

    /**
     * Inserts a plan and returns the new row id, or -1 if the insert fails. The id field of the
     * plan is ignored, because _id is AUTOINCREMENT.
     */
    public final long addSmsPlan(SmsPlan plan) {
        ContentValues cv = new ContentValues();
        cv.put("name", plan.name);
        cv.put("number", plan.number);
        cv.put("content", plan.content);
        cv.put("date", plan.date);
        cv.put("ringtone", plan.ringtone);
        cv.put("vibrate", plan.vibrate? 1 : 0);

        SQLiteDatabase db = database.getWritableDatabase();
        return db.insert("smsplans", null, cv);
    }

    public final SmsPlan getSmsPlan(long id) {
        SQLiteDatabase db = database.getReadableDatabase();

        SmsPlan plan = null;
        Cursor cursor = null;
        try {
            // A null projection selects all columns, which gives readSmsPlan everything it needs.
            // The ORDER BY does nothing for a single-id match.
            cursor = db.query("smsplans", null, "_id=?",
                    new String[]{String.valueOf(id)}, null, null, "date");

            if (cursor.moveToFirst()) {
                plan = readSmsPlan(cursor);
            }
        } catch (IllegalArgumentException e) {
            // a failed query yields null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return plan;
    }

    /**
     * Deletes every plan dated at or before the cutoff, and returns how many rows went. A plan
     * dated exactly at the cutoff is included.
     */
    public final int deleteSmsPlansBefore(long date) {
        SQLiteDatabase db = database.getWritableDatabase();
        String whereClause = "date<=?";
        String[] whereArgs = new String[]{String.valueOf(date)};
        int amount = db.delete("smsplans", whereClause, whereArgs);
        return amount;
    }

    /**
     * Returns the full plan with the smallest date strictly greater than the given time, or null
     * if none is scheduled later.
     */
    public final SmsPlan getNextSmsPlan(long date) {
        SQLiteDatabase db = database.getReadableDatabase();
        // select * from smsplans where date>? order by date limit 1
        Cursor cursor = null;
        SmsPlan plan = null;
        try {
            cursor = db.query("smsplans", null, "date>?",
                    new String[]{String.valueOf(date)}, null, null, "date", "1");

            if (cursor.moveToFirst()) {
                plan = readSmsPlan(cursor);
            }

        } catch (IllegalArgumentException e) {
            // a failed query yields null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return plan;
    }

    /**
     * Deletes one plan by id. An unknown id removes nothing and is not reported.
     */
    public final void deleteSmsPlan(long id) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("smsplans", "_id=?", new String[] {String.valueOf(id)});
    }
}
