/*
 * Reads and writes int values in a private SharedPreferences file whose name is shared by all
 * callers and can be changed with setPrefsName.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores integer values in the app's SharedPreferences.
 */
public final class ThinkPrefs {
    /**
     * Static, so calling setPrefsName changes the file used by every later putInt and getInt
     * across the process.
     */
    private static String prefsName = "ThinkConfig";

    public static void setPrefsName(String name) {
    	ThinkPrefs.prefsName = name;
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        if (editor != null) {
            editor.putInt(key, value);
            // Returns commit()'s result, which writes synchronously and reports whether the write
            // succeeded.
            return editor.commit();
        }
        return false;
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key returns 0, so callers cannot tell an absent value from a stored 0.
        return prefs != null ? prefs.getInt(key, 0) : 0;
    }
}
