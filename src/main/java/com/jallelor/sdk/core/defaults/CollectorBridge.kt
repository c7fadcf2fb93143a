package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionState
import kotlinx.coroutines.flow.FlowCollector
import model.Request

class CollectorBridge(
    private val downstream: FlowCollector<Request>
) : FlowCollector<SessionState> {
    // Each incoming state is converted to a request before it is passed downstream.
    override suspend fun emit(value: SessionState) {
        // Suspends until the downstream collector returns, so states are converted and forwarded
        // one at a time, in order.
        downstream.emit(value.toRequest())
    }
}
