/*
 * Wraps one sensor reading and stamps it once, when the object is built.
 */
package com.jallelor.sdk.core.defaults

/**
 * One motion-sensor reading as the session's sensor stream carries it: the sensor type ([id]), the sensor's name and the
 * reading's values, stamped with the wall-clock time in milliseconds at which it arrived.
 */
class CacheEntry(val id: Int, val name: String, val values: FloatArray) {
    /**
     * Set when the object is built, so it is not the sensor's own event time.
     */
    val timestamp: Long = System.currentTimeMillis()
}
