/*
 * Wraps flows so that collecting them passes each upstream value through a filtering collector.
 * ForwardingFlow drops false values, and SessionUiStateFlow hands every value to a
 * SessionFilterCollector built with the host.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper for a boolean flow.
 * Filters out false values.
 */
class ForwardingFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new collection of source, and only true values reach
        // collector.
        source.collect(ForwardingCollector(collector))
    }
}

internal class SessionUiStateFlow(private val upstream: Flow<SessionUiState>, private val host: SessionImpl):Flow<SessionUiState> {

    override suspend fun collect(collector: FlowCollector<SessionUiState>) {
        upstream.collect(SessionFilterCollector(collector, host))
    }
}
