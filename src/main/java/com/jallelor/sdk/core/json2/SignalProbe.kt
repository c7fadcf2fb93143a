/*
 * Base for probes that each write one named JSON value, limited to the connection states they
 * list.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import org.json.JSONObject

abstract class SignalProbe(
    val name: String,
    private val states: Set<ConnectionState> = ConnectionState.values().toSet()
) : ValueCallback<JSONObject> {
    /**
     * With the default set, every state is supported.
     */
    fun supports(state: ConnectionState) = states.contains(state)
}
