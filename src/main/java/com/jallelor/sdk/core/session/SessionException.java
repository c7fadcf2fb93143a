/*
 * Checked exception that wraps another exception as its cause.
 */
package com.jallelor.sdk.core.session;

public final class SessionException extends Exception {
    public SessionException(Exception exc) {
        super(exc);
    }
}
