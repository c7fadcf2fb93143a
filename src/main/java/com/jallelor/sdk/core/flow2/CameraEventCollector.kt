package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.state.CameraEvent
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
        ClassNameHelper.nameOf(scope)
        "Received: camera $event"
        // Only ErrorEvent reaches the session, as a Failure2 carrying its exception; every other
        // camera event is consumed and ignored.
        when (event) {
            is CameraEvent.ErrorEvent -> {
                owner.errors.dispatch(Session.Event.Failure2(event.exception))
            }
            else -> {}
        }
    }
}
