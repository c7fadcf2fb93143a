package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.display.RotationObserver
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.DebugOverlayRects
import com.jallelor.sdk.core.state.event.AlertEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Turns each AlertEvent into LivenessController step changes and animation events.
 */
class StateCollector(private val scope: CoroutineScope, private val presenter: LivenessController) : FlowCollector<AlertEvent> {
    override suspend fun emit(value: AlertEvent) {
        ClassNameHelper.nameOf(scope)
        // Presenter calls run on the main thread, and emit suspends until they finish, so the
        // upstream flow waits for each event.
        withContext(Dispatchers.Main) {
            presenter.apply {
                when (value) {
                    is AlertEvent.Started -> emitEvent(AnimationSpec.Base.Vibrate(
                        RotationObserver.Status.FACE_FOUND))
                    is AlertEvent.Finished -> if (value.isComplete) {
                        // A Finished event with isComplete false does nothing; otherwise the step
                        // is set before the completion vibrate is emitted.
                        setStep(LivenessController.Step.LIVENESS_FINISH)
                        emitEvent(AnimationSpec.Base.Vibrate(
                            RotationObserver.Status.COMPLETED))

                    }
                    is AlertEvent.Result -> emitEvent(
                        AnimationSpec.CropAreaSpec.Region(
                            DebugOverlayRects(
                                value.firstRect,
                                value.secondRect,
                                value.thirdRect,
                                value.fourthRect
                            )
                        ))
                }
            }
        }
    }

}
