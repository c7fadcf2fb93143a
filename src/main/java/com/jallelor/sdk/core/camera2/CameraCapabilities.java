/*
 * Read-only view of a camera's exposure, lens facing and sensor orientation.
 */
package com.jallelor.sdk.core.camera2;

public interface CameraCapabilities {
    Float getExposure();

    LensFacing getLensFacing();

    Integer getSensorOrientation();
}
