/*
 * Records the calling thread's stack as a JSON array under the report's name, with one string per
 * frame. populate passes a pair summing to 0 to dispatch, which reaches the forwarder. The
 * forwarder dispatches again with a pair summing to 1, so the collector runs, and the recorded
 * frames include these dispatch calls.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.json2.SignalProbe
import org.json.JSONArray
import org.json.JSONObject

internal class StackTraceReport(set: Set<ConnectionState>): SignalProbe("stacktrace", set) {

    public override fun populate(json: JSONObject) {
        dispatch(arrayOf(this, json), 1265861723, -1265861723, System.identityHashCode(this))
    }

    private fun fillJson(json: JSONObject): Unit {
        dispatch(arrayOf(this, json), 1128069697, -1128069696, System.identityHashCode(this))
    }

    public companion object {
        private fun collectStackTrace(args: Array<Any?>): Any? {
            val report = args[0] as StackTraceReport
            val json = args[1] as JSONObject
            // The stack is captured while the collector is running, so the innermost frames are
            // this report's own call chain through populate and dispatch.
            val elements = Thread.currentThread().stackTrace
            if (elements != null) {
                val key = report.name
                val lines = ArrayList<String>(elements.size)
                for (element in elements) {
                    lines.add(element.toString())
                }
                // With one entry per frame in stack order, innermost first, the array's length
                // equals the stack depth at the moment of capture.
                json.put(key, JSONArray(lines))
            }
            return null
        }

        private fun fillDispatch(args: Array<Any?>): Any? {
            val report = args[0] as StackTraceReport
            val json = args[1] as JSONObject
            dispatch(arrayOf(report, json), 1128069697, -1128069696, System.identityHashCode(report))
            return null
        }

        // The selector evaluates to p1 + p2; a sum of 1 runs the collector, anything else the forwarder.
        public fun dispatch(p0: Array<Any?>, p1: Int, p2: Int, p3: Int): Any? = when ((p1 or p2.inv()) * 948 + ((p3.inv() or (p1.inv() or p2.inv())).inv() * -948 + (((p2.inv() or p3).inv() or p1.inv()) * -948 + (p2 * 949 + p1 * -947))))  {
            // The third argument drops out of the selector, so the identity hash never affects
            // which branch runs.
            1 -> collectStackTrace(p0)
            else -> fillDispatch(p0)
        }
    }
}
