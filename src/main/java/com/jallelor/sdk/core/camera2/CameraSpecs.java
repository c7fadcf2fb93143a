/*
 * Wraps a camera list and its CameraSdk value, offering the first camera, a lookup by preferred
 * lens facing, and a comma-joined text dump.
 */
package com.jallelor.sdk.core.camera2;

import java.util.Iterator;
import java.util.List;

public final class CameraSpecs {
    private final CameraSdk cameraSdk;
    private final List<Camera2> cameras;

    public CameraSpecs(CameraSdk cameraSdk, List<Camera2> cameras) {
        this.cameraSdk = cameraSdk;
        this.cameras = cameras;
    }

    public final Camera2 getFirstCamera() {
        // Without this check get(0) would throw on an empty list.
        if (isEmpty()) {
            return null;
        }
        return this.cameras.get(0);
    }

    // Returns the first camera matching the earliest listed facing, or null if none matches.
    public final Camera2 findCamera(LensFacing... desiredFacings) {
        // With findCamera(BACK, FRONT), a back camera wins even if a front one is listed earlier;
        // with no arguments null is returned.
        for (LensFacing desiredFacing : desiredFacings) {
            Iterator<Camera2> it = this.cameras.iterator();
            while (it.hasNext()) {
                Camera2 camera = it.next();
                if (camera.getLensFacing() == desiredFacing) {
                    return camera;
                }
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder camerasStr = new StringBuilder();
        Iterator<Camera2> it = this.cameras.iterator();
        while (it.hasNext()) {
            Camera2 camera = it.next();
            // The separator goes only between entries, so a single camera gets no leading comma.
            if (camerasStr.length() > 0) {
                camerasStr.append(", ");
            }
            camerasStr.append(camera.toString());
        }
        return "CameraSpecs{cameraSDK=" + this.cameraSdk + ", cameras=[" + camerasStr + "]}";
    }

    private boolean isEmpty() {
        return this.cameras.isEmpty();
    }
}
