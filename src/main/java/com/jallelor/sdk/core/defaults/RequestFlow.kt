/*
 * Turns a flow of session states into a flow of requests: each collection collects the source
 * once, converting every state to a request through CollectorBridge.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.liveness.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import model.Request

class RequestFlow(private val source: Flow<SessionState>) : Flow<Request> {
    override suspend fun collect(downstream: FlowCollector<Request>) {
        source.collect(CollectorBridge(downstream))
    }
}
