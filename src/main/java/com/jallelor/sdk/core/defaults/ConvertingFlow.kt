/*
 * Exposes an untyped upstream flow as a SessionState flow by handing upstream values to a
 * SessionStateFilterCollector that wraps the downstream collector and the host.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConvertingFlow(private val upstream: Flow<Any>, private val host: SessionImpl):Flow<SessionState> {

    override suspend fun collect(collector: FlowCollector<SessionState>) {
        // Each collect call starts its own upstream collection through a new wrapper, so
        // concurrent collectors share no collector state.
        upstream.collect(SessionStateFilterCollector(collector, host))
    }
}
