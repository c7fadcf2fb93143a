package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every collect subscribes to upstream afresh, with the collector wrapped for host.
 */
class ForwardingFlow(private val upstream: Flow<Any>, private val host: SessionImpl):Flow<SessionUiState> {

    override suspend fun collect(collector: FlowCollector<SessionUiState>) {
        upstream.collect(SessionFilterCollector(collector, host))
    }
}
