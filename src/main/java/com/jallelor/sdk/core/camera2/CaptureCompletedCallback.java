/*
 * Bridges Camera2 capture callbacks to a Camera2Session: each completed capture's
 * TotalCaptureResult is wrapped in a new CaptureResult2 and handed to the owner's
 * handleCaptureResult, while session and request are ignored.
 */
package com.jallelor.sdk.core.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

final class CaptureCompletedCallback extends CameraCaptureSession.CaptureCallback {
    private Camera2Session owner;

    public CaptureCompletedCallback(Camera2Session owner) {
        this.owner = owner;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        this.owner.handleCaptureResult(new CaptureResult2(result));
    }
}
