package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class CameraEventCollector(
    private val scope: CoroutineScope,
    private val owner: Session
) : FlowCollector<CameraEvent> {
    override suspend fun emit(value: CameraEvent) {
        handleCameraEvent(value)
    }

    private suspend fun handleCameraEvent(event: CameraEvent) {
        // Builds a tag and a message that are not used further.
        ClassNameHelper.simpleNameOf(scope)
        "Received: camera $event"
        // Only Error reaches the session, as a Failure2 carrying its exception; every other
        // camera event is consumed and ignored.
        when (event) {
            is CameraEvent.Error -> {
                owner.errors.dispatch(Session.Event.Failure2(event.exception))
            }
            else -> {}
        }
    }
}
