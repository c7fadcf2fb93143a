/*
 * Starts or resets a Stopwatch when connection-state events match the configured start or stop
 * state, and writes its elapsed value into a JSONObject under the probe's name while it runs.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.Stopwatch
import org.json.JSONObject

internal open class StateEventHandler(
    name: String,
    private val config: Stopwatch,
    private val startState: ConnectionState = ConnectionState.Connected,
    private val stopState: ConnectionState = ConnectionState.Streamed,
    states: Set<ConnectionState> = ConnectionState.values().toSet(),
) : SignalProbe(name, states) {

    fun onEvent(new: ConnectionState) {
        // While the stopwatch is running, every incoming state is ignored.
        if (config.isStarted) return

        if (new == startState) onStart()
        else if (new == stopState) onStop()
    }

    override fun populate(json: JSONObject) {
        // Before start, the key is left out of the JSON rather than written as zero.
        if (config.isStarted) {
            json.put(name, config.elapsed)
        }
    }

    private fun onStart() {
        config.start()
    }

    private fun onStop() {
        config.reset()
    }
}
