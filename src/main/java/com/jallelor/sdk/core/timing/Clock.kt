/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.jallelor.sdk.core.timing

object Clock {
    @JvmStatic
    fun now(): Long {
        return System.currentTimeMillis()
    }
}
