/*
 * Holds a log tag and writes messages at error level through android.util.Log.
 */
package com.welvelix.common;

import android.util.Log;

/**
 * Log helper holding a tag.
 */
public final class Logger {

    private String tag;

    public Logger(String tag) {
		this.tag = tag;
	}

    public void e(String message) {
        // String.valueOf makes a null message print as "null".
        Log.e(tag, String.valueOf(message));
    }
}
