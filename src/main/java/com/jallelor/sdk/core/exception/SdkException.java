/*
 * Checked exception that carries only a message, with no cause and no extra fields.
 */
package com.jallelor.sdk.core.exception;

public final class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
