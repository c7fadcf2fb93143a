/*
 * Lists the three directions a camera lens can face.
 */
package com.jallelor.sdk.core.camera2;

/**
 * Which way a camera's lens points.
 */
public enum LensFacing {
    FRONT,
    BACK,
    EXTERNAL
}
