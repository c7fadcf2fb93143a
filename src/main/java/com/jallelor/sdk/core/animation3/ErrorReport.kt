/*
 * Builds a text error report holding a token, the object's creation time, the exception's class
 * name and its stack trace. toJson passes the report to the companion invoke, which reads the
 * cause, picks fallback strings for missing values and writes the four pairs one per line between
 * braces. The stateFlag and stateIndex counters are shared by every report and rewritten modulo
 * 128 along each branch, but none of their values reaches the returned text.
 */
package com.jallelor.sdk.core.animation3

import java.time.LocalDateTime
import org.json.JSONObject

/**
 * cause may be null; the report then shows "Null" for both the exception name and the stack trace.
 */
class ErrorReport(
    private val token: String,
    private val cause: Throwable?,
) {
    companion object {
        private var stateFlag = 1
        private var stateIndex = 0

        @JvmStatic
        fun invoke(args: Array<out Any?>?, p1: Int, p2: Int, p3: Int): Any {
            val obj = args!![0] as ErrorReport
            val sf = stateFlag
            val first = ((sf and 7) + (sf or 7)) % 128
            stateIndex = first
            val cause = obj.cause
            // Stays "Null" unless a non-null cause supplies its stack trace below.
            var stackTrace = "Null"
            var simpleName: String?
            if (cause != null) {
                stateFlag = (((first or 1) shl 1) - (first xor 1)) % 128
                // Kotlin gives no simple name for anonymous classes, which the null branch below
                // covers by writing "UnknownException".
                simpleName = cause::class.simpleName
                if (simpleName == null) {
                    val si = stateIndex
                    val x = si xor 29
                    val i = (si and 29) shl 1
                    val next = ((x and i) + (i or x)) % 128
                    stateFlag = next
                    stateIndex = ((next xor 15) + ((next and 15) shl 1)) % 128
                    simpleName = "UnknownException"
                } else {
                    val current = stateFlag
                    stateIndex = ((current xor 2) + ((current and 2) shl 1) - 1) % 128
                }
            } else {
                val combined = sf or 73
                stateIndex = ((combined shl 1) - ((-((sf and 73).inv() and combined)).inv()) - 1) % 128
                simpleName = "Null"
            }
            if (cause == null) {
                stateFlag = (stateIndex + 117) % 128
            } else {
                val trace: String? = cause.stackTraceToString()
                if (trace == null) {
                    stateIndex = (stateFlag + 35) % 128
                } else {
                    val si = stateIndex
                    stateFlag = (((si and 9.inv()) or (si.inv() and 9)) - (((si and 9) shl 1).inv()) - 1) % 128
                    stackTrace = trace
                }
            }
            val sb = StringBuilder()
            sb.append("{")
            sb.append('\n')
            // Fixed key order: token, date_time, exception, stack_trace; date_time is the ISO-8601
            // text from LocalDateTime.toString.
            val iterator = listOf(
                "token" to obj.token,
                "date_time" to obj.timestamp.toString(),
                "exception" to simpleName,
                "stack_trace" to stackTrace
            ).iterator()
            val x2 = stateIndex
            val i2 = x2 xor 123
            val i3 = -(-((x2 and 123) shl 1))
            stateFlag = ((i2 xor i3) + ((i3 and i2) shl 1)) % 128
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Values are escaped, and every pair except the last
                // ends with a comma.
                sb.append("\"" + next.first + "\": " + JSONObject.quote(next.second))
                if (iterator.hasNext()) sb.append(",")
                sb.append('\n')
                stateIndex = (stateFlag + 89) % 128
            }
            // With four pairs the output is an opening brace line, four pair lines with commas
            // after the first three, then a closing brace and a trailing newline.
            sb.append("}")
            sb.append('\n')
            val any = sb.toString()
            val last = stateFlag
            stateIndex = ((last and 31) + (last or 31)) % 128
            return any
        }
    }

    /**
     * Captured when the report is constructed, so repeated toJson calls give the same date_time.
     */
    private val timestamp: LocalDateTime = LocalDateTime.now()

    /** Renders token, creation time, exception name and stack trace as key/value text. */
    fun toJson(): String = invoke(
        arrayOf<Any?>(
            this
        ), 654436034, -654436034, System.identityHashCode(this)
    ) as String
}
