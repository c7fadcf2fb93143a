/*
 * Turns flow emissions into controller calls. One collector casts each value to a frame and passes
 * it to the session controller's event sink. The other unpacks a codec and size, maps them, waits
 * for the frame, then reports loading.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.exception.CodecSelection
import com.jallelor.sdk.core.state.Result
import kotlinx.coroutines.flow.FlowCollector

// Forwards every emitted frame to the controller as a new-frame event.
class FlowEmitter(
    private val owner: SessionController,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a FrameSource, including null, makes this cast throw.
        val frame = value as FrameSource
        owner.eventSink.collect(SessionController.Flash.NewFrame(frame))
    }
}

class FramePairEmitter(
    private val controller: FrameFlowController
) : FlowCollector<Pair<CodecSelection, Size>> {
    override suspend fun emit(value: Pair<CodecSelection, Size>) {
        val (frame, size) = value
        controller.mapFrame(size, frame)
        controller.awaitFrame()
        // Loading is published only after awaitFrame returns, never before mapping.
        controller.getStateFlow().emit(Result.Loading)
    }
}
