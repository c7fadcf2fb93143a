/*
 * A plain enum of six constants: one for Camera1 and five for Camera2.
 */
package com.jallelor.sdk.core.camera2;

/**
 * The camera API, and for Camera2 the hardware level the camera reports.
 */
public enum CameraApiLevel {
    CAMERA1,
    CAMERA2_LEGACY,
    CAMERA2_LIMITED,
    CAMERA2_FULL,
    CAMERA2_LEVEL3,
    CAMERA2_EXTERNAL
}
