/*
 * Applies one boolean setting to a target object chosen by kind, with flag as the value. Kinds 0
 * and 1 forward to static setters on Camera2Session and CameraPreview. Kind 2 sets
 * CaptureSession.enabled directly. Any other kind toggles a ControlState and either schedules its
 * deferred work or fails its waiting completer.
 */
package com.jallelor.sdk.core.camera2;

import app.capture.mrz.CameraControlException;

import controls.ControlState;

import session.CaptureSession;
import session.ControlTask;
import session.RequestControl;

import callbacks.CompletionCallback;

public final class ControlRunnable implements Runnable {
    /**
     * Chooses the branch in run: 0, 1, 2 or any other value; target must have the matching type,
     * or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ControlRunnable(boolean flag, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Camera2Session.setEnabledFor((Camera2Session) this.target, this.flag);
                return;
            case 1:
                CameraPreview.setPreviewingFor((CameraPreview) this.target, this.flag);
                return;
            case 2:
                CaptureSession captureSession = (CaptureSession) this.target;
                boolean enabled = this.flag;
                captureSession.enabled = enabled;
                // The update runs only when enabling while the session state equals 2; disabling
                // just clears the field.
                if (enabled && captureSession.state == 2) {
                    captureSession.update(false);
                    return;
                }
                return;
            default:
                ControlState controlState = (ControlState) this.target;
                boolean active = controlState.active;
                boolean requested = this.flag;
                // When the requested state already matches, nothing changes, so repeating the same
                // flag has no effect.
                if (active != requested) {
                    controlState.active = requested;
                    if (requested) {
                        // Runs the update that was deferred while inactive.
                        if (controlState.pending) {
                            RequestControl requestControl = (RequestControl) controlState.owner;
                            // The owner is cast to RequestControl and a kind-1 ControlTask goes to
                            // that owner's executor; pending is cleared only after the task is
                            // handed off.
                            ControlTask controlTask = new ControlTask(requestControl, 1);
                            requestControl.executor.execute(controlTask);
                            controlState.pending = false;
                        }
                    } else {
                        // Going inactive fails any waiting completer with a CameraControlException
                        // and then drops it, so the same completer is not failed twice on later
                        // calls.
                        CompletionCallback completer = (CompletionCallback) controlState.completer;
                        if (completer != null) {
                            completer.fail(new CameraControlException("The camera control has became inactive."));
                            controlState.completer = null;
                        }
                    }
                }
                return;
        }
    }
}
