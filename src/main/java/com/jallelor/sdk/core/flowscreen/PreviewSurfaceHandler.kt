/*
 * Feeds surface textures into a shared flow behind the CameraConnection interface.
 * setSurfaceTexture emits the given texture, and registerCallback runs its callback and then emits
 * null, so collectors see a texture or its absence in call order.
 */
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

    /**
     * Passed through unchanged from the constructor's controller.
     */
    override val capabilities: CameraCapabilities = controller

    override fun stop() {
        TODO("Not used")
    }

    override fun setQualityFrameParameters(parameters: QualityFrameParameters) {
        TODO("Not used")
    }

    override val api: CameraApi
        get() = TODO("Not used")

    override fun setExposureLocked(locked: Boolean) {
        TODO("Not used")
    }

    override val previewSizes: List<Size>
        get() = TODO("Not used")

    override fun start() {
        TODO("Not used")
    }

    override fun setSurfaceTexture(texture: SurfaceTexture) {
        ClassNameHelper.simpleNameOf(this)
        // tryEmit never suspends; if the flow cannot take the value right away, the texture is
        // dropped and the false result is ignored.
        frameFlow.tryEmit(texture)
    }

    override fun registerCallback(runnable: Runnable?) {
        // The callback runs synchronously, so its work is done before collectors receive the null.
        runnable?.run()
        frameFlow.tryEmit(null)
    }
}
