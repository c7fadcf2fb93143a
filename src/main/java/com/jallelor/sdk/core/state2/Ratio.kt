/*
 * Keeps two private counts that only dispatch raises, one step per call; a success does not also
 * count as an attempt.
 */
package com.jallelor.sdk.core.state2

/**
 * The share of attempts that succeeded, for the telemetry's success rate; absent until the first
 * attempt.
 */
class Ratio {
    private var attempts = 0
    private var successes = 0

    val isPresent: Boolean
        get() = attempts > 0

    /**
     * Float division: 3 successes over 4 attempts give 0.75. With no attempts it gives NaN or
     * Infinity, which is why isPresent exists.
     */
    val floatValue: Float
        get() = successes.toFloat() / attempts

    companion object {
        // The routine is chosen by first + second: 1 counts a success, anything else an attempt.
        // Each returns the new count.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(args: Array<Any?>, first: Int, second: Int, seed: Int): Any {
            val ratio = args[0] as Ratio
            return if (first + second == 1) ++ratio.successes else ++ratio.attempts
        }
    }
}
