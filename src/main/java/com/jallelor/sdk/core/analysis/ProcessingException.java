/*
 * Checked exception that wraps another exception as its cause.
 */
package com.jallelor.sdk.core.analysis;

@SuppressWarnings("WeakerAccess")
public final class ProcessingException extends Exception {

    public ProcessingException(Exception e) {
        super(e);
    }
}
