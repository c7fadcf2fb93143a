/*
 * onStatus and onEvent feed an implementation the status changes and sensor entries as they
 * arrive, and buildResult turns what has arrived into a MotionData. The nested data classes get
 * value equals, hashCode and copy. In MotionData the per-sensor lists are nullable but the status
 * list is not.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.defaults.CacheEntry

/**
 * One motion capture: takes the face status changes and the sensor readings, and builds a
 * MotionData from what arrived since the previous one.
 */
interface CacheModels {
    fun onStatus(status: FlashingStatus)

    fun onEvent(event: CacheEntry)

    fun buildResult(): MotionData

    /** The face status shown while the motion is captured. */
    enum class FlashingStatus { None, Initialized, NoFaceFound, MoveCloser, MoveFurther, TooBright, Ready }

    /** A status and when it was reached, in ms since the capture started. */
    data class Entry(val status: FlashingStatus, val timestamp: Int)

    /** One sensor reading, its time in ms since the capture started, and its sensor type. */
    data class Item(val x: Float, val y: Float, val z: Float, val timestamp: Int, val type: Int)

    /** The readings per sensor (null for a sensor with none) and the statuses of one result. */
    data class MotionData(
        val chainIndex: Int,
        val startTimeMillis: Long,
        val linearAcceleration: List<Item>?,
        val acceleration: List<Item>?,
        val rotationVector: List<Item>?,
        val gyroscope: List<Item>?,
        val listeners: List<Entry>,
    )
}
