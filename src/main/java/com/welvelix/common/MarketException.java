package com.welvelix.common;

/**
 * Thrown when a market page cannot be opened; the message is the text shown to the user.
 */
public final class MarketException extends Exception {
    /**
     * The message is shown to the user as is, so it must already be localized.
     */
    public MarketException(String message) {
        super(message);
    }
}
