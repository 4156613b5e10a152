/*
 * Checked exception that carries a message together with the exception that caused it.
 */
package com.welvelix.common;

public final class WrappedException extends Exception {
    public WrappedException(String detailMessage, Exception ex) {
        super(detailMessage, ex);
    }
}
