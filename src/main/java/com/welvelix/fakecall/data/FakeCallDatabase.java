/*
 * Lazily built, process-wide SQLite helper for the app database. It registers the migrations for
 * call plans, SMS plans and the voice table, which the DatabaseHelper base class runs on create
 * and on upgrade.
 */
package com.welvelix.fakecall.data;

import android.content.Context;

import com.welvelix.common.database.DatabaseHelper;

public final class FakeCallDatabase extends DatabaseHelper {
	private static FakeCallDatabase instance;

	private FakeCallDatabase(Context context, String name) {
		super(context, name);
	}

	/**
	 * Synchronized so concurrent first calls create only one helper. Context and name take effect
	 * only on the first call, and later calls return the cached instance whatever they pass.
	 */
	public synchronized static FakeCallDatabase getInstance(Context context, String name) {
		if (instance == null) {
			instance = new FakeCallDatabase(context, name);
		}
		return instance;
	}

	@Override
	protected final void registerMigrations() {
		// Migrations are registered in this order: call plans, SMS plans, then voice.
		addMigration(new CallPlanMigration());
		addMigration(new SmsPlanMigration());
		addMigration(new VoiceTableMigration());
	}
}
