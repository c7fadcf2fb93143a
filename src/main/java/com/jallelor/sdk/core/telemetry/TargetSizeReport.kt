package com.jallelor.sdk.core.telemetry

import android.graphics.Rect
import com.jallelor.sdk.core.informer.Informer
import com.jallelor.sdk.core.property.PropertyRegistry
import com.jallelor.sdk.core.property.TargetInfo
import com.jallelor.sdk.core.report.PropertyReporter
import com.jallelor.sdk.core.report.Reporter
import org.json.JSONObject

/**
 * Reports the tracked target under the "la_target" name. When the registry yields no TargetInfo,
 * nothing is written to the payload.
 */
class TargetSizeReport(propertyRegistry: PropertyRegistry<TargetInfo>?, informers: Set<Informer>?) : PropertyReporter<TargetInfo>("la_target", propertyRegistry, informers) {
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
            val tmpProps = PropertyReporter.dispatch(arrayOf<Any?>(self), -1724042495, 1724042495, System.identityHashCode(self)) as PropertyRegistry<*>?
            val target = PropertyRegistry.dispatch(arrayOf<Any?>(tmpProps), -2050548554, 2050548555, System.identityHashCode(tmpProps)) as TargetInfo?
            target?.let {
                // The nested object goes under the key returned by the Reporter lookup. It
                // replaces any earlier value under that key.
                jsonObject.put(Reporter.dispatch(arrayOf<Any?>(self), -1212175801, 1212175801, System.identityHashCode(self)) as String, JSONObject().apply {
                    // Rect.toShortString() gives "[left,top][right,bottom]"; for example, Rect(10,
                    // 20, 110, 220) becomes "[10,20][110,220]".
                    put("target_size", (TargetInfo.dispatch(arrayOf<Any?>(it), -1541162623, 1541162624, System.identityHashCode(it)) as Rect).toShortString())
                    put("pizza_slice_region", TargetInfo.dispatch(arrayOf<Any?>(it), -1442598901, 1442598903, System.identityHashCode(it)) as String)
                    put("pizza_size", (TargetInfo.dispatch(arrayOf<Any?>(it), 620267899, -620267896, System.identityHashCode(it)) as Int))
                }
                )
            }
            
            // Always null. The result is the JSONObject filled in place, not a return value.
            return null
        }
        @JvmStatic
        private fun writeRegion(params: Array<Any?>): Any? {
            val self = (params[0] as TargetSizeReport)
            dispatch(arrayOf(self, params[1] as JSONObject?), 1779102321, -1779102321, System.identityHashCode(self))
            
            return null
        }

        // Routes the call to the entry point selected by the key pair
        @JvmStatic
        fun dispatch(params: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            // identity is the object's identity hash, so the selector depends on the instance as
            // well as the key pair. A result other than 1 fills the payload.
            val notSecond = second.inv()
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
     * block is passed on as the payload object. Anything other than a JSONObject fails the cast.
     */
    override fun report(block: Any?) {
        dispatch(
            arrayOf(this, block),
            -1862730761,
            1862730762,
            System.identityHashCode(this)
        )
    }
}
