/*
 * Adds the camera's supported sizes from a provider holder to a JSON object, as an array of
 * "WIDTHxHEIGHT" strings under the report's name. populate goes through the companion's dispatch,
 * which picks a handler from the sum of its two int arguments. populate's pair sums to 0 and
 * reaches the forwarder, which dispatches again with a pair summing to 1 to run the collector.
 */
package com.jallelor.sdk.core.telemetry

import android.util.Size
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.ProviderSource
import com.jallelor.sdk.core.json2.SignalProbe
import com.jallelor.sdk.core.state2.Holder
import org.json.JSONArray
import org.json.JSONObject

internal class CameraResolutionsReport(holder: Holder<List<Size>>, set: Set<ConnectionState>): ProviderSource<List<Size>>("camera_supported_res", holder, set) {

    public override fun populate(json: JSONObject) {
        dispatch(arrayOf(this, json), 482286859, -482286859, System.identityHashCode(this))
    }

    private fun fillJson(json: JSONObject): Unit {
        dispatch(arrayOf(this, json), -2040766103, 2040766104, System.identityHashCode(this))
    }

    public companion object {
        private fun collectResolutions(args: Array<Any?>): Any? {
            val report = args[0] as CameraResolutionsReport
            val json = args[1] as JSONObject
            val holder = report.readProvider()
            val sizes = holder.value
            if (sizes != null) {
                val key = report.name
                // When the holder has no value, the JSON is left as it was. Otherwise a 1920 by
                // 1080 size becomes "1920x1080", and put replaces any earlier entry under this
                // key.
                json.put(key, JSONArray(sizes.map { "${it.width}x${it.height}" }))
            }
            return null
        }

        private fun fillDispatch(args: Array<Any?>): Any? {
            val report = args[0] as CameraResolutionsReport
            val json = args[1] as JSONObject
            dispatch(arrayOf(report, json), -2040766103, 2040766104, System.identityHashCode(report))
            return null
        }

        // The selector evaluates to p1 + p2; a sum of 1 runs the collector, anything else the forwarder.
        public fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? = when (((p1 or p2.inv()).inv() or (p1.inv() or p2).inv()) * 110 + (((p3 or p2).inv() or (p1 or p2).inv()) * 220 + ((p1.inv() or (p3 or p2).inv()) * -220 + (p2 * 111 + p1 * -109)))) {
            // p3 cancels out of the selector, so the identity hash that callers pass never changes
            // which branch runs.
            1 -> collectResolutions(p0)
            else -> fillDispatch(p0)
        }
    }
}
