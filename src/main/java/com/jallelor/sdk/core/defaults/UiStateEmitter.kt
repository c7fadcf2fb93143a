package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.liveness.SessionUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [SessionUiState] to its [JalleLor.UIState] and passes it on to [downstream]
 */
internal class UiStateEmitter(
    private val downstream: FlowCollector<JalleLor.UIState>
) : FlowCollector<SessionUiState> {
    override suspend fun emit(value: SessionUiState) {
        val session = value.mapped()
        // Emits in the caller's coroutine, so the upstream emit suspends until downstream has
        // handled it, keeping order.
        downstream.emit(session)
    }
}
