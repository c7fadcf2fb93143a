/*
 * Checked exception wrapping another Exception as its cause; its message is the cause's
 * toString().
 */
package com.jallelor.sdk.core.keys2;

public final class WrappedException extends Exception {
    public WrappedException(Exception exc) {
        super(exc);
    }
}
