/*
 * Empty abstract base for Migration; subclasses supply both table callbacks.
 */
package com.welvelix.common.database;

public abstract class DatabaseMigration implements Migration {

}
