/*
 * Routes queue-worker and capture-view callbacks to static hooks on the owning CameraActivity. A
 * delivered outcome is cast to DetectorState and passed to bindCase, and a permission request goes
 * to initState.
 */
package com.jallelor.sdk.core.flowscreen;

import com.jallelor.sdk.core.animation3.QueueWorker;
import com.jallelor.sdk.core.render.CaptureView;

public final class PermissionCallbackAdapter implements QueueWorker.Callback, CaptureView.Callback {
    public final CameraActivity owner;

    public PermissionCallbackAdapter(CameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object outcome) {
        // An outcome that is not a DetectorState throws ClassCastException here.
        CameraActivity.bindCase(owner, (DetectorState) outcome);
    }

    @Override
    public void askForPermissions() {
        CameraActivity.initState(owner);
    }
}
