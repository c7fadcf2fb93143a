/*
 * A plain enum with two constants and no fields or methods.
 */
package com.jallelor.sdk.core.camera2;

/**
 * The platform camera API a camera is driven through.
 */
public enum CameraApi {
    CAMERA1,
    CAMERA2
}
