/*
 * Turns camera connection callbacks into work on the Session's coroutine scope, with most
 * callbacks handing an emitter or lambda to a coroutine launched there. Only reportFailure and
 * onCancel run directly without a coroutine.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.CameraConnection
import com.jallelor.sdk.core.camera2.ExifData
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.logging.LogHelper
import kotlinx.coroutines.launch

internal class CoroutineListener(private val flow: Session) : CameraConnection.ConnectionConfig {

    /**
     * emit is a suspending call, so it has to run inside the coroutine launched in the session
     * scope.
     */
    override fun onFrame(frame: FrameSource) { flow.launch { flow.errors.emit(frame) } }
    override fun onFailure(failure: ExifData) { flow.launch(block = EmitFlowLambda(flow, failure)) }
    /**
     * Logs the reason under this class's simple name and prints the stack trace, and emits nothing
     * to the session.
     */
    override fun reportFailure(reason: CameraConnection.Reason, exception: Exception) {
        LogHelper.warn(ClassNameHelper.simpleNameOf(this), reason.toString())
        exception.printStackTrace()
    }
    override fun handleException(exception: Exception) { flow.launch(block = ErrorEmitCoroutine(exception, flow)) }
    /**
     * The emit method reference becomes the coroutine body, so it runs within the session scope.
     */
    override fun onPreviewSize(cameraCapabilities: CameraCapabilities, size: Size) { flow.launch(block = PreviewSizeEmitter(flow, size, cameraCapabilities)::emit) }
    override fun onToggle(enabled: Boolean) { flow.launch(block = SharedModeEmitter(flow, enabled)::invoke) }
    override fun onCancel() {
        // Unlike the other callbacks, this stops the presenter directly on the calling thread.
        flow.presenter.stop()
    }
    override fun onResult(result: FrameSource) { flow.launch(block = FrameSourceEmitter(result, flow)::invoke) }

}
