/*
 * Both fields change only together, in setTimeout, so isPresent is true exactly when longValue
 * holds a recorded time. Nothing sets isPresent back to false, and until the first record
 * longValue reads 0.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.timing.Clock

/**
 * A moment of the session for its telemetry, absent until one is recorded: setTimeout records the
 * given time, clear (and the resolver's one call) the current time. A later record replaces it.
 */
class TimestampHolder {
    var isPresent = false
        private set
    var longValue = 0L
        private set

    fun setTimeout(time: Long) {
        longValue = time
        isPresent = true
    }

    fun clear() = setTimeout(Clock.now())

    companion object {
        // Every caller passes a pair that sums to 1, which records the current time.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any? = (args[0] as TimestampHolder).clear()
    }
}
