/*
 * Keeps a count of resumed activities on the tracker from ActivityTracker.getInstance. Each resume
 * of a subclass instance adds one and each pause subtracts one, so the count reaches zero when
 * none is resumed.
 */
package com.welvelix.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * This activity tracks the number of resumed activities through the shared
 * ActivityTracker.
 * 
 */
public abstract class TrackedActivity extends Activity {
	private ActivityTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = ActivityTracker.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();

		ActivityTracker tracker = this.tracker;
		// Relies on onCreate having set the tracker field first.
		tracker.resumedCount--;
		if (tracker.resumedCount == 0 && tracker.releaseCallback != null) {
			ReleaseCallback callback = tracker.releaseCallback;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		ActivityTracker tracker = this.tracker;
		if (tracker.resumedCount == 0 && tracker.releaseCallback != null) {
			ReleaseCallback callback = tracker.releaseCallback;
		}
		// Incremented after the zero check, so the check sees the count from before this resume.
		tracker.resumedCount++;
	}
}
