/*
 * Handles the outcome of configuring a capture session for a Camera2Session: on success it stores
 * the session and starts repeating requests, on failure it logs and reports a CAMERA_ERROR to the
 * owner's listener.
 */
package com.jallelor.sdk.core.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import com.jallelor.sdk.core.logging.LogHelper;

final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    private Camera2Session owner;

    public SessionStateCallback(Camera2Session owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        // Holding the owner's lock keeps this check and store together; if the camera device is
        // already null, the configured session is neither stored nor started.
        synchronized (Camera2Session.getLock(this.owner)) {
            if (Camera2Session.getCameraDevice(this.owner) != null) {
                Camera2Session.setSession(this.owner, session);
                try {
                    Camera2Session.startRepeating(this.owner);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        LogHelper.d(Camera2Session.getTag(), "CAMERA: onConfigureFailed");
        this.owner.listener.onError(new CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "onConfigureFailed"));
    }
}
