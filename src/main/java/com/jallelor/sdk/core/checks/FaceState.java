/*
 * Lists seven frame findings: one for each correction the person can be asked to make, plus
 * NO_FACE and READY.
 */
package com.jallelor.sdk.core.checks;

/**
 * What the frame analysis finds about the face in a frame, and so what the person is asked to do.
 */
public enum FaceState {
    NO_FACE,
    TOO_FAR,
    TOO_CLOSE,
    TOO_BRIGHT,
    MOVE_UP,
    MOVE_DOWN,
    READY
}
