package com.jallelor.sdk.core.flowscreen

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.buffer.QualityFrameParameters
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.CameraConnection
import kotlinx.coroutines.flow.MutableSharedFlow

internal class PreviewSurfaceHandler(
    private val frameFlow: MutableSharedFlow<SurfaceTexture?>,
    controller: CameraCapabilities,
) : CameraConnection {

    override val controller: CameraCapabilities = controller

    override fun stop() {
        TODO("Not used")
    }

    override fun setListener(parameters: QualityFrameParameters) {
        TODO("Not used")
    }

    override fun getCameraInfo(): CameraApi {
        TODO("Not used")
    }

    override fun setMirrored(mirrored: Boolean) {
        TODO("Not used")
    }

    override fun getSupportedSizes(): List<Size> {
        TODO("Not used")
    }

    override fun clear() {
        TODO("Not used")
    }

    override fun onFrameAvailable(texture: SurfaceTexture) {
        ClassNameHelper.simpleNameOf(this)
        // tryEmit never suspends, so this camera callback is not blocked; if the flow has no
        // buffer room, the frame is dropped.
        frameFlow.tryEmit(texture)
    }

    /**
     * Runs the runnable on the caller's thread, then emits null as a marker; a null runnable still
     * emits null.
     */
    override fun postRunnable(runnable: Runnable?) {
        runnable?.run()
        frameFlow.tryEmit(null)
    }
}
