/*
 * Has just two values, so no stage between them is told apart.
 */
package com.jallelor.sdk.core.checks;

/**
 * Where the liveness check stands: no face yet, or finished. The flow coordinator publishes it as
 * the session's face state.
 */
public enum CaptureState {
    NO_FACE,
    FINISHED
}
