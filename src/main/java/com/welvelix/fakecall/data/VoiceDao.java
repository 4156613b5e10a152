/*
 * Stores and looks up voice recordings in the "voice" table of the database that
 * FakeCallDatabase.getInstance returns for "fakecall.db". Each method opens the readable or
 * writable database itself. Inserts, deletes and updates return their outcome at once, while
 * queryAllVoices and queryByDisplayName return open cursors that the caller must close. Rows are
 * addressed by _id through bound arguments, and the single-value getters close their cursor and
 * return null when no row matches.
 */
package com.welvelix.fakecall.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.Logger;

/**
 * 录音数据访问类。
 */
public class VoiceDao {

    /**
     * 日志记录工具。
     */
    private final static Logger logger = new Logger(VoiceDao.class.getSimpleName());

    /** 访问的数据库。 */
    private FakeCallDatabase database;

    public VoiceDao(Context context) {
        // Every VoiceDao obtains its database from getInstance with this fixed file name.
        database = FakeCallDatabase.getInstance(context, "fakecall.db");
    }

    /**
     * 插入录音数据。
     * @param fileName 存放在磁盘上的录音文件的文件名；
     * @param displayName 录音文件显示给用户的名称；
     * @param duration 录音文件的长度。
     */
    public final long insertVoice(String fileName, String displayName, int duration) {
        // Keys must match the voice table columns. All three columns are NOT NULL, so a null
        // fileName or displayName makes the insert fail. SQLiteDatabase.insert returns -1 on
        // error, otherwise the new row id.
        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("display_name", displayName);
        values.put("duration", duration);
        SQLiteDatabase db = database.getWritableDatabase();
        return db.insert("voice", null, values);
    }

    /**
     * 获取所有的录音数据。
     */
    public final Cursor queryAllVoices() {
        SQLiteDatabase db = database.getReadableDatabase();
        // No projection, filter or ordering is given, so all columns come back and row order is
        // not set by this call.
        return db.query("voice", null, null, null, null, null, null);
    }

    /**
     * 根据录制文件的显示名称查询录音文件。
     * @param displayName 录音文件显示名称。
     * @return 查询返回的数据列表。
     */
    public final Cursor queryByDisplayName(String displayName) {
        SQLiteDatabase db = database.getReadableDatabase();
        // The match is exact, and the value is bound rather than concatenated into the SQL.
        String selection = "display_name=?";
        String[] selectionArguments = { displayName };
        return db.query(
                "voice", null, selection, selectionArguments, null, null, null);
    }

    /**
     * 删除一个录音记录。
     * @param voiceId 录音记录Id。
     * @return 如果删除成功则返回true；否则返回false。
     */
    public final boolean deleteVoice(long voiceId) {
        SQLiteDatabase db = database.getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = { String.valueOf(voiceId) };
        int deletedRows = db.delete("voice", whereClause, whereArgs);
        // True only when exactly one row was removed. _id is the primary key, so 0 means no such
        // id.
        return deletedRows == 1;
    }

    /**
     * 更新录音文件的显示名称。
     * @param voiceId 录音文件Id。
     * @param displayName 录音文件新的名称。
     * @return 如果更新成功，则返回true；否则返回false。
     */
    public final boolean updateDisplayName(long voiceId, String displayName) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        SQLiteDatabase db = database.getWritableDatabase();
        String whereClause = "_id=?";
        String[] whereArgs = { String.valueOf(voiceId) };
        // As with deletion, only a single matched row counts as success.
        int updatedRows = db.update("voice", values, whereClause, whereArgs);
        return updatedRows == 1;
    }

    /**
     * 根据录音文件Id查询其名称，如果指定Id不存在，则返回null。
     * @param voiceId 录音文件Id。
     * @return 录音文件名称。
     */
    public final String getDisplayName(long voiceId) {
        Cursor cursor = null;
        SQLiteDatabase db = database.getReadableDatabase();
        try {
            String[] columns = { "display_name" };
            String whereClause = "_id=?";
            String[] whereArgs = { String.valueOf(voiceId) };
            cursor = db.query(
                    "voice", columns, whereClause, whereArgs, null, null, null);

            // An unknown id gives an empty cursor, so control falls through to return null.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("display_name");
                // Returning inside try still runs finally, which closes the cursor.
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException e) {
            // 查询失败时返回null。
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 根据录音文件Id查询录音文件在磁盘上的文件名，如果指定Id不存在，则返回null。
     * @param voiceId 录音文件Id。
     * @return 录音文件在磁盘上的文件名。
     */
    public final String getFileName(long voiceId) {
        Cursor cursor = null;
        SQLiteDatabase db = database.getReadableDatabase();
        try {
            String[] columns = { "file_name" };
            String whereClause = "_id=?";
            String[] whereArgs = { String.valueOf(voiceId) };
            cursor = db.query(
                    "voice", columns, whereClause, whereArgs, null, null, null);

            // Same lookup as getDisplayName but for the on-disk file name. An unknown id returns
            // null.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("file_name");
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException e) {
            // 查询失败时返回null。
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
