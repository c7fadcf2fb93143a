/*
 * Adds a nested JSON object describing the current TargetData to a telemetry block. populate puts
 * the instance and block into an array and passes it to the companion dispatch with a key pair and
 * the identity hash. dispatch runs fillPayloadState unless its integer result is exactly 1. In
 * that case writeRegion calls dispatch again with the key pair that fillPayload uses.
 * fillPayloadState reads the holder through readProvider and writes three fields of the target,
 * with the size converted to its short string form.
 */
package com.jallelor.sdk.core.telemetry

import android.graphics.Rect
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.ProviderSource
import com.jallelor.sdk.core.state2.Holder
import com.jallelor.sdk.core.state2.TargetData
import org.json.JSONObject

/**
 * Reports the tracked target under the "la_target" name. When the holder has no TargetData,
 * nothing is written to the payload.
 */
internal class TargetSizeReport(propertyRegistry: Holder<TargetData>, informers: Set<ConnectionState>) : ProviderSource<TargetData>("la_target", propertyRegistry, informers) {
    private fun fillPayload(jsonObject: JSONObject) {
        dispatch(
            arrayOf(this, jsonObject),
            1779102321,
            -1779102321,
            System.identityHashCode(this)
        )
    }
    companion object {

        @JvmStatic
        private fun fillPayloadState(params: Array<Any?>): Any? {
            val self = (params[0] as TargetSizeReport)
            val jsonObject = (params[1] as JSONObject)
            // readProvider is inherited from ProviderSource. Its value is copied into a local
            // once, so the null check and the three writes all use the same reference.
            val tmpProps = self.readProvider()
            val target = tmpProps.value
            target?.let {
                // A fresh JSONObject is built for each call, and put replaces any earlier entry
                // under the same name, so repeated population does not merge old fields.
                jsonObject.put(self.name, JSONObject().apply {
                    put("target_size", it.targetSize.toShortString())
                    put("pizza_slice_region", it.regionSlice)
                    put("pizza_size", it.pizzaSize)
                }
                )
            }
            
            return null
        }
        @JvmStatic
        private fun writeRegion(params: Array<Any?>): Any? {
            val self = (params[0] as TargetSizeReport)
            // The block is re-cast as nullable before repacking, so a null block is only rejected
            // by the non-null cast in fillPayloadState.
            dispatch(arrayOf(self, params[1] as JSONObject?), 1779102321, -1779102321, System.identityHashCode(self))
            
            return null
        }

        // Routes the call to the entry point selected by the key pair
        @JvmStatic
        fun dispatch(params: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val notSecond = second.inv()
            // The Int arithmetic wraps on overflow. Any total other than exactly 1 selects
            // fillPayloadState.
            if (((first or identity.inv()).inv() or notSecond) * 168 +
                (((second or first).inv() or (first or identity).inv()) * -168 +
                (((first.inv() or notSecond).inv() or (notSecond or identity).inv()) * 336 +
                (second * -167 + first * -167))) != 1) {
                return fillPayloadState(params)
            }
            return writeRegion(params)
        }
    }
    /**
     * This key pair differs from fillPayload's pair, so the entry point that runs depends on how
     * dispatch evaluates it.
     */
    override fun populate(block: JSONObject) {
        dispatch(
            arrayOf(this, block),
            -1862730761,
            1862730762,
            System.identityHashCode(this)
        )
    }
}
