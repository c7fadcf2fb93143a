/*
 * Adds the TimestampHolder's long value to a JSON object under this probe's name when a value is
 * present.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.TimestampHolder
import org.json.JSONObject

/**
 * The source can be reassigned, so each populate call reads whichever holder is set at that
 * moment.
 */
internal class LongFieldWriter(
    name: String,
    @JvmField var source: TimestampHolder,
    types: Set<ConnectionState> = ConnectionState.values().toSet()
) : SignalProbe(name, types) {

    override fun populate(o: JSONObject) {
        putLongValue(o)
    }

    private fun putLongValue(obj: JSONObject) {
        if (source.isPresent)
            obj.put(name, source.longValue)
    }

}
