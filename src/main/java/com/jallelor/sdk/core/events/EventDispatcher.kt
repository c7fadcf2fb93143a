/*
 * Passes a connection state to probes in two ways: onEvent forwards it to the probes that are
 * StateEventHandler instances, and transform builds one JSON object from the probes whose supports
 * check accepts the state.
 */
package com.jallelor.sdk.core.events

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.SignalProbe
import com.jallelor.sdk.core.json2.StateEventHandler
import com.jallelor.sdk.core.event.EventHandler
import org.json.JSONObject

class EventDispatcher(private val handlers: List<SignalProbe>) : EventHandler<JSONObject> {

    override fun onEvent(state: ConnectionState) {
        // Filtering happens on each call, so handlers are notified in list order.
        val stateEventHandlers = handlers.filterIsInstance<StateEventHandler>()
        for (handler in stateEventHandlers) {
            handler.onEvent(state)
        }
    }

    override fun transform(state: ConnectionState): JSONObject {
        return toJsonObject(state)
    }

    // Lets every handler that accepts the state write its part into one JSON object.
    private fun toJsonObject(state: ConnectionState): JSONObject {
        // If no handler accepts the state, an empty JSON object is returned.
        val json = JSONObject()
        val acceptingHandlers = handlers.filter { it.supports(state) }
        for (handler in acceptingHandlers) {
            handler.populate(json)
        }
        return json
    }
}
