/*
 * Four flow collectors turn upstream emissions into controller or session actions. StateCollector
 * and CaptureStateCollector switch to the main dispatcher before calling LivenessController.
 * RequestStateCollector tears down the session when a request is cancelled. FrameDataCollector
 * hands valid frames to collectState; it sends other frames, merged with any pending frame and
 * flagged complete when a frame count reaches its limit.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.checks.CaptureState
import com.jallelor.sdk.core.display.RotationObserver
import com.jallelor.sdk.core.exception.FrameData
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.DebugOverlayRects
import com.jallelor.sdk.core.state.FaceStateFactory
import com.jallelor.sdk.core.state.Alert.Event as AlertEvent
import com.jallelor.sdk.core.state.events.BooleanIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import request.Request

/**
 * Maps each alert event to a step change or an animation event on the presenter.
 */
class StateCollector(private val scope: CoroutineScope, private val presenter: LivenessController) : FlowCollector<AlertEvent> {
    override suspend fun emit(value: AlertEvent) {
        ClassNameHelper.nameOf(scope)
        // All presenter calls for one event run together on the main dispatcher.
        withContext(Dispatchers.Main) {
            presenter.apply {
                when (value) {
                    is AlertEvent.Started -> emitEvent(AnimationSpec.Base.Vibrate(
                        RotationObserver.Status.FACE_FOUND))
                    is AlertEvent.Finished -> if (value.isComplete) {
                        // The finish step is set before the COMPLETED vibration event is emitted.
                        setStep(LivenessController.Step.LIVENESS_FINISH)
                        emitEvent(AnimationSpec.Base.Vibrate(
                            RotationObserver.Status.COMPLETED))

                    }
                    is AlertEvent.Rects -> emitEvent(
                        AnimationSpec.CropAreaSpec.Region(
                            DebugOverlayRects(
                                value.startFaceRect,
                                value.startFaceRectCam,
                                value.cropPath,
                                value.markerRect
                            )
                        ))
                }
            }
        }
    }

}

/**
 * Collects [BooleanIntState] updates, converts each non-null one into a [CaptureState]
 * and hands it to [LivenessController.applyCaptureState] on the main dispatcher.
 */
class CaptureStateCollector(
    private val scope: CoroutineScope,
    private val handler: LivenessController,
) : FlowCollector<BooleanIntState?> {

    override suspend fun emit(value: BooleanIntState?) {
        // Null values are dropped without switching dispatcher.
        value?.let {
            ClassNameHelper.nameOf(scope)
            withContext(Dispatchers.Main) {
                handler.applyCaptureState(FaceStateFactory.toCaptureState(it))
            }
        }
    }
}

class RequestStateCollector(private val owner: SessionImpl) : FlowCollector<Request> {
    override suspend fun emit(value: Request) {
        emitState(value)
    }

    private fun emitState(state: Request) {
        // Only cancelled requests act; teardown stops capture on the active call, then stops the
        // owner, then clears activeCall, so a repeated cancel skips stopCapture but still calls
        // stop.
        if (state.cancelled) {
            val activeSession = owner.activeCall
            activeSession?.stopCapture()
            owner.stop()
            owner.activeCall = null
        }
    }
}

class FrameDataCollector(
    private val controller: FrameFlowController
) : FlowCollector<FrameData> {
    override suspend fun emit(value: FrameData) {
        if (value.isValid()) {
            controller.collectState(value)
            return
        }
        // peek reads the head of the held frames without removing it.
        val previous = controller.getPendingFrame()
        val held = controller.getHeldFrames().peek()
        var complete = false
        // With no held frame, or a finished one, the count is unchanged and complete stays false.
        if (held != null && !held.isFinished()) {
            // Count the frame; the sequence is complete once the limit is reached.
            controller.setFrameCount(controller.getFrameCount() + 1)
            // complete is true only on the frame that makes the count equal the limit; with a
            // limit of 3 and a count of 2, this frame raises it to 3 and sets complete.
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
