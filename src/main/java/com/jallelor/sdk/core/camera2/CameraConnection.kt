/*
 * A camera exposes its preview sizes, API and capabilities. It takes calls to bind a texture,
 * register a callback, start, stop, and tune exposure and frame quality. It reports frames,
 * failures, preview sizes and results back through the nested ConnectionConfig.
 */
package com.jallelor.sdk.core.camera2

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.core.buffer.QualityFrameParameters

/**
 * One opened camera, as the capture session drives it: it previews on the given texture, takes a
 * picture on start() and reports to its [ConnectionConfig].
 */
interface CameraConnection {
    val previewSizes: List<Size>
    val api: CameraApi
    val capabilities: CameraCapabilities

    fun setSurfaceTexture(surfaceTexture: SurfaceTexture)
    fun registerCallback(callback: Runnable?)
    fun start()
    fun stop()
    fun setExposureLocked(locked: Boolean)
    fun setQualityFrameParameters(parameters: QualityFrameParameters)

    interface ConnectionConfig {
        fun onFrame(frame: FrameSource)
        fun onFailure(failure: ExifData)
        fun reportFailure(reason: Reason, exception: Exception)
        fun handleException(exception: Exception)
        fun onPreviewSize(cameraCapabilities: CameraCapabilities, size: Size)
        fun onToggle(enabled: Boolean)
        fun onCancel()
        fun onResult(result: FrameSource)
    }

    /**
     * reportFailure pairs one of these with the exception that caused it.
     */
    enum class Reason {
        FAILED_TO_READ_EXIF_DATA,
        FAILED_TO_STOP_GRACEFULLY,
        FAILED_TO_TAKE_PICTURE,
        FAILED_TO_LOCK_EXPOSURE
    }
}
