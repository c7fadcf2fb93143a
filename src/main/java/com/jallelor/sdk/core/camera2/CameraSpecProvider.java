/*
 * Declares read-only access to a camera's API type, lens facing, orientation and id.
 */
package com.jallelor.sdk.core.camera2;

public interface CameraSpecProvider {
    CameraApi getApiType();

    LensFacing getLensFacing();

    int getOrientation();

    String getId();
}
