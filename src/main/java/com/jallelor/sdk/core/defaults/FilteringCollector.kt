/*
 * Two collectors that each forward only some received values to a downstream collector and
 * silently drop the rest.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.liveness.SessionState
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that are true
class FilteringCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}

internal class SessionStateFilterCollector(private val downstream: FlowCollector<SessionState>, private val host: SessionImpl) : FlowCollector<Any> {

    /**
     * Any value that is not a SessionState throws ClassCastException here.
     */
    override suspend fun emit(value: Any) {
        (value as SessionState).run {
            // Comparison uses equals, so only states whose session equals the host pass through.
            if (session as JalleLor.Session == host)
                downstream.emit(this)
        }
    }
}
