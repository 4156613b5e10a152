/*
 * Defines the callplans table for DatabaseMigration. createTables builds the full current schema,
 * with voice_id and a date index, for a new database. upgradeTables walks existing databases
 * forward one version at a time and adds voice_id at version 3, all inside one transaction.
 */
package com.welvelix.fakecall.data;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseMigration;

public final class CallPlanMigration extends DatabaseMigration {
	@Override
	public final void createTables(SQLiteDatabase db) {
		db.execSQL(new StringBuilder()
		.append("CREATE TABLE callplans (")
		.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("name TEXT, ")	// contact name
		.append("label TEXT, ")	// number type, mobile, work, home, etc.
		.append("number TEXT, ")	// phone number
		.append("date INTEGER, ") // schedule date
		.append("photo BLOB, ")	// customized photo
		.append("ringtone TEXT, ")	// customized ringtone
		.append("vibrate INTEGER NOT NULL DEFAULT 1, ") // whether vibrate enabled
		.append("add_to_call_log INTEGER NOT NULL DEFAULT 0, ") // add fake call to call logs
		.append("voice_id INTEGER DEFAULT 0")
		.append(");")
		.toString());

		db.execSQL(new StringBuilder()
		.append("CREATE INDEX callPlanDateIndex ON ")
		.append("callplans (date);")
		.toString());
	}

	@Override
	public final void upgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Nothing runs unless the version rises. For example, going from version 3 to 2 leaves the
		// table as it is.
		if (newVersion > oldVersion) {
			db.beginTransaction();
			boolean success = true;
			// Each step applies the change for the version being entered. For example, going from
			// 1 to 3 visits nextVersion 2, which has no callplans change, and then 3, which adds
			// voice_id.
			for (int version=oldVersion; version<newVersion; version++) {
				int nextVersion = version + 1;
				switch (nextVersion) {
				case 3:
					success = addVoiceIdColumn(db);
					break;
				}
				if (!success) {
					break;
				}
			}
			// If a step fails, the transaction is ended without being marked successful. All
			// earlier steps are rolled back, and nothing is thrown to the caller.
			if (success) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}
	}

	/**
	 * Adds the voice_id column for database version 3.
	 */
	private static boolean addVoiceIdColumn(SQLiteDatabase db) {
		boolean success = false;
		try {
			// Any exception from the ALTER TABLE, for example when the column already exists, is
			// turned into false, which stops the upgrade loop.
			db.execSQL("alter table callplans add voice_id INTEGER DEFAULT 0");
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
}
