/*
 * Forwards each collected face capture state to its owning session: the frame goes to processFrame
 * first, then the session's event, metering and enabled flows each receive one event built from
 * the same state, in that order.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.state.Alert.Event as AlertEvent
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.events as Detection
import com.jallelor.sdk.core.state.FaceResult
import kotlinx.coroutines.flow.FlowCollector

class EventHub(private val owner: CaptureSession) : FlowCollector<CaptureState<FaceResult?>> {
    // Hands each frame to the session, then publishes detection, metering and enabled events in order.
    override suspend fun emit(captureState: CaptureState<FaceResult?>) {
        // Only a FaceResult.Face frame gets through; a null or other result throws here, so
        // nothing is processed or published.
        val frame: FrameSource = (captureState.getFrame() as FaceResult.Face).getFrame()
        owner.processFrame(frame, owner.getRetryLimit(), owner.getRetryLimit())
        // Shares the bounds with the metering event below.
        owner.getEventFlow().emit(Detection.Found(captureState.getType().getFrame(), false, owner.getRetryLimit(), captureState.getBounds()))
        owner.getMeteringFlow().emit(CameraEvent.MeteringAreaDefined(captureState.getBounds()))
        owner.getEnabledFlow().emit(AlertEvent.Enabled(captureState.isEnabled()))
    }
}
