/*
 * Checks the app's SQLite database and its DAOs under Robolectric. Files left at schema version 1
 * or 2 are built by hand and then opened through a DAO, which upgrades them to version 3 while
 * keeping their rows. A new file is checked for its tables, indexes and foreign-key setting. Each
 * DAO then writes plans and voices, and the tests read them back field by field, including lookups
 * by time, by id and by display name. Every test starts from TestApp.freshDatabase, and reads such
 * as getCallPlan(1) rely on empty tables at the start.
 */
package com.welvelix.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.fakecall.data.CallPlanDao;
import com.welvelix.fakecall.data.FakeCallDatabase;
import com.welvelix.fakecall.data.SmsPlanDao;
import com.welvelix.fakecall.data.VoiceDao;
import com.welvelix.fakecall.model.CallPlan;
import com.welvelix.fakecall.model.CallPlanPhoto;
import com.welvelix.fakecall.model.SmsPlan;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database fakecall.db is created and upgraded to version 3, and the DAOs keep every field. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The version 1 call plan table, which has no voice column.
     */
    private static final String V1_CALLPLANS = "CREATE TABLE callplans (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT, label TEXT, number TEXT, date INTEGER, photo BLOB, ringtone TEXT,"
            + " vibrate INTEGER NOT NULL DEFAULT 1, add_to_call_log INTEGER NOT NULL DEFAULT 0)";
    /**
     * The SMS plan table as a version 2 file has it; oldFile does not create it.
     */
    private static final String V2_SMSPLANS = "CREATE TABLE smsplans (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " name TEXT, number TEXT, content TEXT, date INTEGER, ringtone TEXT, vibrate INTEGER NOT NULL DEFAULT 1)";
    /**
     * Listed in name order to match the ORDER BY of SCHEMA_QUERY.
     */
    private static final List<String> SCHEMA =
            Arrays.asList("callPlanDateIndex", "callplans", "smsPlanDateIndex", "smsplans", "voice");
    /**
     * Skips SQLite's own tables and Android's locale table, leaving only the app's tables and
     * indexes.
     */
    private static final String SCHEMA_QUERY = "SELECT name FROM sqlite_master WHERE type IN ('table','index')"
            + " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata' ORDER BY name";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        TestApp.freshDatabase();
    }

    @Test
    public void versionOneFileUpgradesAndKeepsItsPlan() {
        // The old file is left open for the insert and must be closed before a DAO opens it.
        SQLiteDatabase old = oldFile(1);
        old.execSQL("INSERT INTO callplans (name, label, number, date, photo, ringtone, vibrate, add_to_call_log)"
                + " VALUES ('Mom', 'Home', '555-0100', 5000, x'0102', 'content://ring/1', 0, 1)");
        old.close();

        // Opening through the DAO runs the upgrade from 1 to 3 before the read.
        CallPlan plan = new CallPlanDao(context).getCallPlan(1);
        assertEquals("Mom", plan.name);
        assertEquals("Home", plan.label);
        assertEquals("555-0100", plan.number);
        assertEquals(5000, plan.date);
        assertArrayEquals(new byte[] {1, 2}, plan.photo);
        assertFalse(plan.vibrate);
        // A row from before the upgrade has no voice: id 0 and no file name.
        assertEquals(0, plan.voiceId);
        assertNull(plan.voiceFileName);
        SQLiteDatabase db = database();
        assertEquals(3, db.getVersion());
        // The upgrade adds smsplans, its date index and the voice table.
        assertEquals(SCHEMA, names(db, SCHEMA_QUERY));
    }

    @Test
    public void versionTwoFileUpgradesAndKeepsItsSmsPlan() {
        SQLiteDatabase old = oldFile(2);
        // Version 2 files also hold smsplans, so it is added here by hand.
        old.execSQL(V2_SMSPLANS);
        old.execSQL("INSERT INTO smsplans (name, number, content, date, ringtone, vibrate)"
                + " VALUES ('Ann', '555-0101', 'Hi', 7000, NULL, 1)");
        old.close();

        // Reads the first plan after time 0, the one at 7000.
        SmsPlan sms = new SmsPlanDao(context).getNextSmsPlan(0);
        assertEquals("Ann", sms.name);
        assertEquals("Hi", sms.content);
        assertEquals(3, database().getVersion());
        // After the upgrade a call plan can point at a voice, and the read joins in its file name.
        long voice = new VoiceDao(context).insertVoice("v.3gp", "Boss", 1000);
        assertTrue(new CallPlanDao(context).addCallPlan(callPlan(9000, voice)) > 0);
        assertEquals("v.3gp", new CallPlanDao(context).getCallPlan(1).voiceFileName);
    }

    @Test
    public void newInstallCreatesVersionThreeWithIndexesAndForeignKeys() {
        SQLiteDatabase db = database();
        assertEquals(3, db.getVersion());
        assertEquals(SCHEMA, names(db, SCHEMA_QUERY));
        // Foreign keys are switched on for the connection the helper hands out.
        assertEquals(Arrays.asList("1"), names(db, "PRAGMA foreign_keys"));
    }

    @Test
    public void callPlanKeepsEveryFieldAndJoinsItsVoiceFileName() {
        VoiceDao voices = new VoiceDao(context);
        long voice = voices.insertVoice("rec1.3gp", "Boss", 3000);
        CallPlanDao dao = new CallPlanDao(context);
        CallPlan plan = callPlan(1000, voice);
        long id = dao.addCallPlan(plan);
        // Voice id 99 names no voice, and the plan is still stored.
        long noVoice = dao.addCallPlan(callPlan(2000, 99));

        CallPlan read = dao.getCallPlan(id);
        assertEquals(id, read.id);
        assertEquals("Dad", read.name);
        assertEquals("Work", read.label);
        assertEquals("555-0102", read.number);
        assertEquals(1000, read.date);
        assertArrayEquals(new byte[] {7}, read.photo);
        assertEquals("content://ring/2", read.ringtone);
        assertTrue(read.vibrate);
        assertTrue(read.addToCallLog);
        assertEquals(voice, read.voiceId);
        assertEquals("rec1.3gp", read.voiceFileName);
        // a plan whose voice is gone is still read, without a file name
        assertNull(dao.getCallPlan(noVoice).voiceFileName);
        // An unknown id reads as null.
        assertNull(dao.getCallPlan(12345));

        // Unknown id 777 is dropped, and the photos come back as id first, then noVoice, not in
        // the order asked.
        List photos = dao.getCallPlanPhotos(Arrays.asList(Long.valueOf(noVoice), Long.valueOf(777), Long.valueOf(id)));
        assertEquals(2, photos.size());
        assertEquals(id, ((CallPlanPhoto) photos.get(0)).id);
        assertArrayEquals(new byte[] {7}, ((CallPlanPhoto) photos.get(0)).photoData);
        assertEquals(noVoice, ((CallPlanPhoto) photos.get(1)).id);
    }

    @Test
    public void smsPlanKeepsEveryField() {
        SmsPlan plan = new SmsPlan();
        plan.name = "Ann";
        plan.number = "555-0103";
        plan.content = "Call me";
        plan.date = 4000;
        plan.ringtone = "content://ring/3";
        plan.vibrate = false;
        SmsPlanDao dao = new SmsPlanDao(context);
        long id = dao.addSmsPlan(plan);

        SmsPlan read = dao.getSmsPlan(id);
        assertEquals(id, read.id);
        assertEquals("Ann", read.name);
        assertEquals("555-0103", read.number);
        assertEquals("Call me", read.content);
        assertEquals(4000, read.date);
        assertEquals("content://ring/3", read.ringtone);
        assertFalse(read.vibrate);
        // The next id was never inserted.
        assertNull(dao.getSmsPlan(id + 1));
    }

    @Test
    public void nextPlanIsStrictlyLaterAndPassedPlansIncludeTheirOwnTime() {
        CallPlanDao calls = new CallPlanDao(context);
        long first = calls.addCallPlan(callPlan(1000, 0));
        long second = calls.addCallPlan(callPlan(2000, 0));
        // The next plan is strictly later: at 999 it is the first plan, at 1000 the second.
        assertEquals(first, calls.getNextCallPlan(999).id);
        assertEquals(second, calls.getNextCallPlan(1000).id);
        assertEquals(2000, calls.getNextCallPlan(1000).date);
        // No plan lies after 2000.
        assertNull(calls.getNextCallPlan(2000));
        // Deleting "before" 1000 also removes the plan at exactly 1000, and counts one row.
        assertEquals(1, calls.deleteCallPlansBefore(1000));
        assertNull(calls.getCallPlan(first));
        assertEquals(second, calls.getCallPlan(second).id);

        SmsPlanDao sms = new SmsPlanDao(context);
        SmsPlan plan = new SmsPlan();
        plan.date = 3000;
        // The same object is inserted twice; each call adds a new row with the date it holds at
        // the time.
        long early = sms.addSmsPlan(plan);
        plan.date = 4000;
        long late = sms.addSmsPlan(plan);
        assertEquals(late, sms.getNextSmsPlan(3000).id);
        assertNull(sms.getNextSmsPlan(4000));
        assertEquals(1, sms.deleteSmsPlansBefore(3000));
        assertNull(sms.getSmsPlan(early));
        sms.deleteSmsPlan(late);
        assertNull(sms.getNextSmsPlan(0));
    }

    @Test
    public void voicesAreFoundRenamedAndDeletedById() {
        VoiceDao dao = new VoiceDao(context);
        long boss = dao.insertVoice("a.3gp", "Boss", 1000);
        long wife = dao.insertVoice("b.3gp", "Wife", 2000);
        // a voice needs its file and display names
        assertEquals(-1, dao.insertVoice(null, "Nobody", 0));

        assertEquals("Boss", dao.getDisplayName(boss));
        assertEquals("b.3gp", dao.getFileName(wife));
        assertNull(dao.getDisplayName(999));
        assertNull(dao.getFileName(999));
        assertEquals(1, count(dao.queryByDisplayName("Wife")));
        // Display name lookups match case exactly.
        assertEquals(0, count(dao.queryByDisplayName("wife")));

        assertTrue(dao.updateDisplayName(boss, "Chief"));
        // The rename replaces the old name.
        assertEquals(0, count(dao.queryByDisplayName("Boss")));
        // Renaming an unknown id reports false.
        assertFalse(dao.updateDisplayName(999, "Ghost"));
        assertTrue(dao.deleteVoice(wife));
        // A second delete of the same id finds nothing and reports false.
        assertFalse(dao.deleteVoice(wife));
        assertEquals(1, count(dao.queryAllVoices()));
    }

    /**
     * Writes a version 1 file without the app's helper: the call plan table, its date index and
     * the given version number. The caller gets it open and must close it.
     */
    private SQLiteDatabase oldFile(int version) {
        File path = context.getDatabasePath("fakecall.db");
        // The databases directory may not exist yet in a fresh test app.
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL(V1_CALLPLANS);
        db.execSQL("CREATE INDEX callPlanDateIndex ON callplans (date)");
        db.setVersion(version);
        return db;
    }

    private SQLiteDatabase database() {
        return FakeCallDatabase.getInstance(context, "fakecall.db").getWritableDatabase();
    }

    /**
     * Sets every field to a value other than its default, so a field lost on the round trip shows
     * up.
     */
    private static CallPlan callPlan(long date, long voiceId) {
        CallPlan plan = new CallPlan();
        plan.name = "Dad";
        plan.label = "Work";
        plan.number = "555-0102";
        plan.date = date;
        plan.photo = new byte[] {7};
        plan.ringtone = "content://ring/2";
        plan.vibrate = true;
        plan.addToCallLog = true;
        plan.voiceId = voiceId;
        return plan;
    }

    /**
     * Collects the first column of every row as a string and closes the cursor.
     */
    private static List<String> names(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        List<String> names = new java.util.ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * Closes the cursor after taking its row count.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
