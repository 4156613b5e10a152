/*
 * Defines the smsplans table for DatabaseMigration. createTables builds the table and its date
 * index for a new database. upgradeTables creates the same table when an existing database passes
 * version 2. Both paths build identical schemas, so a change to one must be made in the other, or
 * new installs and upgraded installs will differ.
 */
package com.welvelix.fakecall.data;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseMigration;

public final class SmsPlanMigration extends DatabaseMigration {
    @Override
    public final void createTables(SQLiteDatabase db) {
        // The new-install schema: vibrate defaults to 1, and date is indexed for the next-plan and
        // delete-before queries in SmsPlanDao.
        db.execSQL(new StringBuilder()
                .append("CREATE TABLE smsplans (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("name TEXT, ") // contact name
                .append("number TEXT, ") // phone number
                .append("content TEXT, ") // sms content
                .append("date INTEGER, ") // schedule date
                .append("ringtone TEXT, ") // customized ringtone
                .append("vibrate INTEGER NOT NULL DEFAULT 1") // whether vibrate enabled
                .append(");")
                .toString());

        db.execSQL(new StringBuilder()
                .append("CREATE INDEX smsPlanDateIndex ON ")
                .append("smsplans (date);")
                .toString());
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion,
                                    int newVersion) {
        // Runs only when the version rises, so a downgrade or an equal version leaves the tables
        // as they are.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            boolean success = true;
            // Steps through each version being entered. For example, an upgrade from 1 to 3
            // creates smsplans at nextVersion 2 and finds no smsplans change at 3.
            for (int version=oldVersion; version<newVersion; version++) {
                int nextVersion = version + 1;
                switch (nextVersion) {
                    case 2:
                        success = createSmsPlanTables(db);
                        break;
                }
                if (!success) {
                    break;
                }
            }
            // Without setTransactionSuccessful, endTransaction rolls back every step done so far.
            // The failure is not thrown to the caller.
            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    /**
     * Creates the smsplans table and its index for database version 2.
     */
    private static boolean createSmsPlanTables(SQLiteDatabase db)  {
        // Returns true only if both the table and its index were created. Any exception, such as
        // the table already existing, gives false, which stops the upgrade loop and leads to a
        // rollback.
        boolean success = false;
        try {
            db.execSQL(new StringBuilder()
                    .append("CREATE TABLE smsplans (")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("name TEXT, ") // contact name
                    .append("number TEXT, ") // phone number
                    .append("content TEXT, ") // sms content
                    .append("date INTEGER, ") // schedule date
                    .append("ringtone TEXT, ") // customized ringtone
                    .append("vibrate INTEGER NOT NULL DEFAULT 1") // whether vibrate enabled
                    .append(");")
                    .toString());

            db.execSQL(new StringBuilder()
                    .append("CREATE INDEX smsPlanDateIndex ON ")
                    .append("smsplans (date);")
                    .toString());
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
