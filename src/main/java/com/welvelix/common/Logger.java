package com.welvelix.common;

/**
 * Log helper holding a tag.
 */
public final class Logger {

    private String tag;

    /**
     * Stores only the tag; no logging happens here.
     */
    public Logger(String tag) {
		this.tag = tag;
	}
}
