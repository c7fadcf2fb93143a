package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import kotlinx.coroutines.flow.FlowCollector

// Forwards every emitted frame to the controller as a new-frame event.
class FlowEmitter(
    private val owner: SessionController,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Only FrameSource values are accepted; null or any other type throws here.
        val frame = value as FrameSource
        owner.eventSink.collect(SessionController.Event.NewFrame(frame))
    }
}
