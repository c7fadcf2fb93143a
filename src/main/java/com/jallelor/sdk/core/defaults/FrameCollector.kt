/*
 * Collects detection events and hands each Found detection to the controller's handleFound, along
 * with the frame data the controller currently holds.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.events as Detection
import kotlinx.coroutines.flow.FlowCollector

class FrameCollector(
    private val controller: FrameFlowController
) : FlowCollector<Detection> {
    override suspend fun emit(value: Detection) {
        if (value is Detection.Found) {
            val frameData = controller.getFrameState().value
            // Found events that arrive before frame data or a surface exists are dropped, not
            // queued for later.
            if (frameData != null && controller.getCurrentSurface() != null) {
                controller.handleFound(value, frameData)
            }
        }
    }
}
