/*
 * Camera backend contract: it opens a session for a chosen camera using size and frame-scoring
 * strategies, and queries device information or listings.
 */
package com.jallelor.sdk.core.camera2;

import android.content.Context;

public interface CameraManager2 {
    CameraConnection openSession(Context context, CameraSpecProvider cameraSpecProvider, CameraConnection.ConnectionConfig connectionConfig, SizeSelector2 sizeSelector2, FrameQualityScorer frameQualityScorer);

    CameraSpecs getDeviceInfo(Context context, CameraApi cameraApi);

    CameraLevel listDevices(Context context);
}
