/*
 * Declares a single callback that receives an integer exposure value.
 */
package com.jallelor.sdk.core.camera;

public interface ExposureListener {
    void onExposureChanged(int exposureValue);
}
