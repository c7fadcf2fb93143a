package com.jallelor.sdk.core.flow

import android.util.Size
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.contract.PreviewState

/**
 * A data source that exposes the brightness score, the most recently-set settings and
 * functions to set new frame data, the camera API and the preview sizes.
 */
class FrameController(
    private val dataSource: PreviewState
) : CameraSession {

    /**
     * Gets the current brightness score of the latest measurement.
     */
    override fun getBrightness(): Float {
        // Derived from the same flow value that getSettings returns, so both follow the last frame
        // emitted through execute.
        val frame: Measurement = dataSource.progressFlow.value
        return frame.getAlpha().toFloat()
    }

    /**
     * Gets the most recent settings passed to [execute].
     */
    override fun getSettings(): Measurement {
        return dataSource.progressFlow.value
    }

    /**
     * Emits the given frame state as the latest one.
     */
    override suspend fun execute(frameToRender: Measurement) {
        // emit suspends, so this must be called from a coroutine.
        dataSource.progressFlow.emit(frameToRender)
    }

    /**
     * Passes on the given camera API.
     */
    override fun setApiType(cameraApi: CameraApi) {
        dataSource.optionsFlow.value = cameraApi
    }

    /**
     * Passes on the given supported preview sizes.
     */
    override fun setPreviewSizes(supportedSizes: List<Size>) {
        dataSource.sizesFlow.value = supportedSizes
    }

}
