/*
 * Writes the camera description into its status line slot, then logs it.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.CameraApi

internal suspend fun EncoderSession.cameraStatus(cameraInfo: CameraApi?) {
    // A null camera shows as N/A here but as "null" in the log.
    statusLines()[ComponentType.CAMERA_SDK.ordinal] = "Camera: ${cameraInfo ?: "N/A"}"
    logCameraStatus( "cameraSDK $cameraInfo")
}
