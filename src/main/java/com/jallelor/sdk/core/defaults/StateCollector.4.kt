package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.exception.FrameData
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(
    private val controller: FrameFlowController
) : FlowCollector<FrameData> {
    override suspend fun emit(value: FrameData) {
        // A valid frame is only stored; the next invalid frame is sent merged with it.
        if (value.isValid()) {
            controller.collectState(value)
            return
        }
        val previous = controller.getPendingFrame()
        val held = controller.getHeldFrames().peek()
        var complete = false
        // Counting only happens while the head held frame is unfinished; completion needs the
        // count to equal the limit exactly.
        if (held != null && !held.isFinished()) {
            // Count the frame; the sequence is complete once the limit is reached.
            controller.setFrameCount(controller.getFrameCount() + 1)
            complete = controller.getFrameCount() == controller.getFrameLimit()
        }
        if (previous != null) {
            // Send the stored frame merged with this one, then clear the stored frame.
            controller.sendFrame(FrameFlowController.mergeFrames(previous.payload(), value.payload()), complete)
            controller.collectState(null)
        } else {
            controller.sendFrame(value.payload(), complete)
        }
    }
}
