/*
 * create walks the Camera v1 camera list once for each requested lens direction and wraps the
 * first match in a CameraPreview. That preview gets the stored listener, a new SizeSelector and
 * the scorer. Because lensTypes is the outer loop, lensTypes order outranks camera id order.
 */
package com.jallelor.sdk.core.camera2

import android.content.Context
import android.hardware.Camera
import com.jallelor.sdk.core.display.SessionConfig

/**
 * Opens the session's camera: the first one whose lens faces one of [lensTypes], tried in their
 * order (the Camera v1 API has no external lens, so EXTERNAL finds none there).
 */
class CameraConnectionFactory(
    preferences: SessionConfig,
    private val listener: CameraConnection.ConnectionConfig,
    private val scorer: FrameQualityScorer,
    private vararg val lensTypes: LensFacing,
) {
    fun create(context: Context): CameraConnection {
        val info = Camera.CameraInfo()
        for (lensFacing in lensTypes) {
            for (cameraId in 0 until Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(cameraId, info)
                // Every facing other than front counts as BACK.
                val facing = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensFacing.FRONT else LensFacing.BACK
                if (facing == lensFacing) return CameraPreview(cameraId, lensFacing, listener, SizeSelector(), scorer)
            }
        }
        // Reached when lensTypes is empty or no camera matches any of them.
        throw IllegalStateException("No camera facing ${lensTypes.joinToString()}")
    }
}
