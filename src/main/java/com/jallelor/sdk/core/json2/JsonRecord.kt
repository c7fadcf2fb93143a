/*
 * Writes one boolean into a JSONObject under this probe's name, taking the value from
 * FlagHolder.dispatch applied to sourceType. Both populate and writeJson route through the
 * companion dispatch, which chooses a handler by the sum of its first two integers. The call path
 * is populate, then dispatch (sum 1), then dispatchJson, then writeJson, then dispatch (sum 0),
 * then putFlag. The counter and slot fields live in the companion, so every instance shares them,
 * and they are only stored modulo 128.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.FlagHolder
import org.json.JSONObject

/**
 * Writes a flag read from a [FlagHolder] into a [JSONObject] under this record's name.
 */
class JsonRecord(
    name: String,
    private val sourceType: FlagHolder,
    valid: Set<ConnectionState> = ConnectionState.values().toSet(),
) : SignalProbe(name, valid) {

    override fun populate(data: JSONObject) {
        // The selectors give -180229149 + 180229150 = 1, which routes to dispatchJson.
        dispatch(arrayOf(this, data), -180229149, 180229150, System.identityHashCode(this))
    }

    private fun writeJson(data: JSONObject) {
        // The selectors give 1843572891 - 1843572891 = 0, which is not 1, so this routes to
        // putFlag.
        dispatch(arrayOf(this, data), 1843572891, -1843572891, System.identityHashCode(this))
    }

    companion object {
        // Guard counters checked by the branches below.
        private var counter = 1
        private var slot = 0

        private fun dispatchJson(args: Array<Any?>): Any? {
            val mediator = args[0] as JsonRecord
            val data = args[1]
            val next = counter + 103
            slot = next % 128
            // Any argument other than a JSONObject throws ClassCastException here.
            val json = data as JSONObject
            mediator.writeJson(json)
            return null
        }

        private fun putFlag(args: Array<Any?>): Any? {
            val mediator = args[0] as JsonRecord
            val json = args[1] as JSONObject
            counter = (slot + 111) % 128
            val flags = mediator.sourceType
            val selector = 134988552
            val flagsHash = System.identityHashCode(flags)
            // JSONObject.put replaces an existing value under the same key, so repeated populate
            // calls keep only the latest flag.
            json.put(
                mediator.name,
                FlagHolder.dispatch(arrayOf(flags), -selector, selector, flagsHash) as Boolean,
            )
            val next = slot + 31
            counter = next % 128
            return null
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(args: Array<Any?>, arg0: Int, arg1: Int, arg2: Int): Any? {
            // A selector pair summing to 1 handles onEvent; any other pair writes the flag.
            return if (arg0 + arg1 != 1) {
                putFlag(args)
            } else {
                // The only caller passing a pair that sums to 1 is populate.
                dispatchJson(args)
            }
        }
    }
}
