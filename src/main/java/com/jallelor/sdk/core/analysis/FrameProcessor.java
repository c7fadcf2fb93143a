/*
 * Declares a frame-processing contract: processFrame turns a bitmap and a FaceDetection into a
 * CaptureHolder, with getters for score, label and bitmap and setters for progress, active state
 * and an ExifData handler.
 */
package com.jallelor.sdk.core.analysis;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.camera2.ExifData;
import com.jallelor.sdk.core.checks.CaptureHolder;
import com.jallelor.sdk.core.face2.FaceDetection;

@SuppressWarnings("WeakerAccess")
public interface FrameProcessor {

    double getScore();

    String getLabel();

    Bitmap getBitmap();

    CaptureHolder processFrame(Bitmap bitmap, FaceDetection callback);

    void setProgress(float progress);

    void setActive(boolean active);

    void setErrorHandler(ExifData handler);

    interface FrameListener {

        void onFrameStart();

        void onFrameStop();

    }

}
