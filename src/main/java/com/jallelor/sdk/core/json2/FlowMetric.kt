/*
 * Each populate call reads the StateFlow's current measurement once and writes a single key, so
 * repeated calls overwrite the same entry with the latest figure. The states handed to SignalProbe
 * default to every connection state.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.handler.ConnectionState
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Writes one figure of the latest timing measurement under its name: the average (a rate as it is,
 * a time in seconds as milliseconds) or the sample count.
 */
internal class FlowMetric(
    name: String,
    private val measurements: StateFlow<Measurement>,
    private val aggregation: Aggregation,
    private val unit: Unit,
    states: Set<ConnectionState> = ConnectionState.values().toSet()
) : SignalProbe(name, states) {

    enum class Aggregation { Average, Count }

    enum class Unit(val scale: Double) { FPS(1.0), MILLISECONDS(1000.0) }

    override fun populate(value: JSONObject) {
        val measurement = measurements.value
        when (aggregation) {
            // Example: an average of 0.033 with MILLISECONDS is written as 33.0, while 30.0 with
            // FPS stays 30.0.
            Aggregation.Average -> value.put(name, measurement.getAlpha() * unit.scale)
            Aggregation.Count -> value.put(name, measurement.getLevel())
        }
    }
}
