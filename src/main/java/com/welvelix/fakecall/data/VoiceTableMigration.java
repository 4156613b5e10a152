/*
 * Defines the voice table schema for DatabaseMigration. createTables builds the table on a fresh
 * database. upgradeTables steps an existing database one version at a time inside one transaction
 * and creates the table on reaching version 3. Both paths share the SQL from buildCreateTableSql.
 */
package com.welvelix.fakecall.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseMigration;

/**
 * 录音表的结构升级类。
 */
public final class VoiceTableMigration extends DatabaseMigration {

    /**
     * 获得创建录音表的SQL语句。
     * @return 创建录音表的SQL语句。
     */
    private static String buildCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE voice (");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("file_name TEXT NOT NULL, ");
        sql.append("display_name TEXT NOT NULL, ");
        sql.append("duration INTEGER NOT NULL");
        sql.append(");");
        return sql.toString();
    }

    /**
     * 创建录音表。
     *
     * @param db 要创建表的数据库。
     * @return 创建成功返回true；否则返回false。
     */
    private static boolean createVoiceTable(SQLiteDatabase db) {
        try {
            db.execSQL(buildCreateTableSql());
        } catch (SQLException e) {
            // The failure is only printed, and returning false stops the upgrade loop.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        // There is no catch here, so an SQLException reaches the caller.
        db.execSQL(buildCreateTableSql());
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower target versions do nothing.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            boolean result = true;
            // Upgrading from 1 to 4 visits versions 2, 3 and 4, creating the table at 3. A failed
            // step ends the loop early.
            for ( ; oldVersion < newVersion && result; ) {
                switch (++oldVersion) {
                    // 升级到版本3时创建录音表。
                    case 3: result = createVoiceTable(db); break;
                    default: break;
                }
            }

            if (result) {
                db.setTransactionSuccessful();
            }
            // Without setTransactionSuccessful, endTransaction rolls back every change made in the
            // loop.
            db.endTransaction();
        }
    }
}
