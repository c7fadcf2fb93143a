/*
 * Writes a boolean flag under this probe's name into a JSON block. Both populate and the private
 * instance method put the instance and the block into an array. They pass that array to the
 * companion dispatch along with a key pair and the instance's identity hash. dispatch computes an
 * integer from those values and runs fillCallbackPayload unless the result is exactly 1. In that
 * case it runs writeCallbackFlag, which calls dispatch again with the instance method's key pair.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.SignalProbe
import org.json.JSONObject

class CallbackReport(informers: Set<ConnectionState>) : SignalProbe("is_callback", informers) {
    private fun fillCallbackPayload(jsonObject: JSONObject) {
        dispatch(
            arrayOf(this, jsonObject),
            -1820400593,
            1820400593,
            System.identityHashCode(this)
        )
    }
    companion object {

        @JvmStatic
        private fun fillCallbackPayload(params: Array<Any?>): Any? {
            val self = (params[0] as CallbackReport)
            val jsonObject = (params[1] as JSONObject)
            // The value written is the constant false, and no instance state is read.
            // JSONObject.put replaces any earlier entry under the same key.
            jsonObject.put(self.name, false)
            
            return null
        }
        @JvmStatic
        private fun writeCallbackFlag(params: Array<Any?>): Any? {
            val self = (params[0] as CallbackReport)
            // The block is cast to a nullable JSONObject here, so a null passes this step and is
            // only rejected by the non-null cast in fillCallbackPayload.
            dispatch(arrayOf(self, params[1] as JSONObject?), -1820400593, 1820400593, System.identityHashCode(self))
            
            return null
        }

        // Routes the call to the entry point selected by the key pair
        @JvmStatic
        fun dispatch(params: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val notFirst = first.inv()
            val notEither = (identity or second).inv()
            // The arithmetic is plain Int, so products and sums wrap on overflow. Only a total of
            // exactly 1 leads to writeCallbackFlag.
            if (((first or second.inv()).inv() or (notFirst or second).inv()) * 110 +
                ((notEither or (first or second).inv()) * 220 +
                ((notFirst or notEither) * -220 +
                (second * 111 + first * -109))) != 1) {
                return fillCallbackPayload(params)
            }
            return writeCallbackFlag(params)
        }
    }
    /**
     * Uses a key pair that differs from the instance method's pair, so which entry point runs
     * depends on how dispatch evaluates this pair.
     */
    override fun populate(block: JSONObject) {
        dispatch(
            arrayOf(this, block),
            1111631816,
            -1111631815,
            System.identityHashCode(this)
        )
    }
}
