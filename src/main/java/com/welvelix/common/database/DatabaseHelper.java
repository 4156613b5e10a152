/*
 * Opens a SQLite database file at schema version 3 and hands table creation and upgrades to
 * Migration objects that the subclass registers. The constructor builds the list and then calls
 * registerMigrations, and onCreate and onUpgrade run every migration in the order it was added.
 * onOpen turns on foreign key enforcement for writable connections.
 */
package com.welvelix.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvelix.common.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	private static final Logger logger = new Logger(DatabaseHelper.class.getSimpleName());

	private final List<Migration> migrations;

	public DatabaseHelper(Context context, String fileName) {
		super(context, fileName, null, 3);

		migrations = new LinkedList<Migration>();

		// registerMigrations runs inside this constructor, before a subclass constructor body, so
		// the subclass's own fields are not yet set when it runs.
		registerMigrations();
	}

	protected abstract void registerMigrations();

	protected final void addMigration(Migration migration) {
		migrations.add(migration);
	}

	public void onCreate(SQLiteDatabase db) {
		for (Migration migration : migrations) {
			migration.createTables(db);
		}
	}

	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Enable foreign key constraint.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			Cursor cursor = db.rawQuery("PRAGMA foreign_keys", null);
			if (cursor.moveToFirst()) {
				int foreignKeySupported = cursor.getInt(0);
				String message = "SQLite foreign key support (1 is on, 0 is off): " + foreignKeySupported;
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Migration migration : migrations) {
			migration.upgradeTables(db, oldVersion, newVersion);
		}
	}

}
