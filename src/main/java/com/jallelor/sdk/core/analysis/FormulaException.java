/*
 * Unchecked, so parse errors surface from dispatch without being declared.
 */
package com.jallelor.sdk.core.analysis;

/**
 * A formula text that cannot be evaluated: a syntax error, an unknown name or a missing argument.
 */
public final class FormulaException extends RuntimeException {

    public FormulaException(String message) {
        super(message);
    }
}
