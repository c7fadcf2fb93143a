package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector
import request.Request

class StateCollector(private val owner: SessionImpl) : FlowCollector<Request> {
    override suspend fun emit(value: Request) {
        emitState(value)
    }

    private fun emitState(state: Request) {
        // Only cancelled requests act; the active call is cleared after the owner stops.
        if (state.cancelled) {
            val activeSession = SessionImpl.getActiveCall(owner)
            activeSession?.startCapture()
            owner.stop()
            SessionImpl.setActiveCall(owner, null)
        }
    }
}
