/*
 * Unchecked, package-private exception whose constructors pass a message or cause straight to
 * RuntimeException.
 */
package com.jallelor.sdk.core.analysis;

final class EvaluationException extends RuntimeException {

    public EvaluationException() {
    }

    public EvaluationException(String message) {
        super(message);
    }

    public EvaluationException(Throwable cause) {
        super(cause);
    }
}
