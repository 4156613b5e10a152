/*
 * Reads and writes the saved version code as an int under "VersionCode" through ThinkPrefs, whose
 * prefs name the static block sets to "FakeCall" when the class first loads.
 */
package com.welvelix.fakecall;

import android.content.Context;

import com.welvelix.common.ThinkPrefs;

/**
 * 用来保存和读取FakeCall应用的版本号
 */
public final class AppVersion {

	static {
		ThinkPrefs.setPrefsName("FakeCall");
	}

	/**
	 * 读取保存的版本号
	 */
	public static int getVersionCode(Context context) {
		return ThinkPrefs.getInt(context, "VersionCode");
	}

	/**
	 * 保存版本号
	 */
	public static boolean setVersionCode(Context context, int versionCode) {
		return ThinkPrefs.putInt(context, "VersionCode", versionCode);
	}

}
