/*
 * Declares a single no-argument callback, onStateChanged.
 */
package com.jallelor.sdk.core.camera;

public interface CameraStateListener {
    void onStateChanged();
}
