/*
 * Turns a flow of session UI states into a flow of public UI states by mapping each value as it is
 * collected.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.liveness.SessionUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [SessionUiState] of [source] to its [JalleLor.UIState]
 */
internal class UiStateFlow(private val source: Flow<SessionUiState>) : Flow<JalleLor.UIState> {
    override suspend fun collect(collector: FlowCollector<JalleLor.UIState>) {
        // Each collect call collects source again with a fresh emitter.
        source.collect(UiStateEmitter(collector))
    }
}
