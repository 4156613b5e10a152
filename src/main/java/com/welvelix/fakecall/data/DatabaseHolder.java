/*
 * Holds the shared FakeCallDatabase helper for fakecall.db. Since getInstance caches a single
 * instance, every holder refers to the same helper.
 */
package com.welvelix.fakecall.data;

import android.content.Context;

 public final class DatabaseHolder {
	public FakeCallDatabase database;

	public DatabaseHolder(Context context) {
		database = FakeCallDatabase.getInstance(context, "fakecall.db");
	}
}
