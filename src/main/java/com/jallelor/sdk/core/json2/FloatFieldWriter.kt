/*
 * Adds the Ratio source's float value to a JSON object under this probe's name, but only when a
 * value is present.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.Ratio
import org.json.JSONObject

internal class FloatFieldWriter(
    name: String,
    private val source: Ratio,
    types: Set<ConnectionState> = ConnectionState.values().toSet()
) : SignalProbe(name, types) {

    override fun populate(o: JSONObject) {
        putFloatValue(o)
    }

    private fun putFloatValue(obj: JSONObject) {
        // An absent value leaves the object without this key.
        if (source.isPresent)
            obj.put(name, source.floatValue)
    }
}
