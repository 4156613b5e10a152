/*
 * Callbacks DatabaseHelper runs to create tables or upgrade existing ones.
 */
package com.welvelix.common.database;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

	void createTables(SQLiteDatabase db);

	void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
}
