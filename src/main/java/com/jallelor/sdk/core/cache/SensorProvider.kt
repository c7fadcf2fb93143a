/*
 * record files each Item under its sensor, listFor returns one sensor's list, and clearListeners
 * empties them. The nested enum ties every kept sensor to its android.hardware.Sensor constant,
 * and fromType looks a sensor up by that constant.
 */
package com.jallelor.sdk.core.cache

import android.hardware.Sensor
import com.jallelor.sdk.core.cache.CacheModels.Item

/**
 * Keeps the sensor readings of one motion capture per sensor type until they are cleared.
 */
interface SensorProvider {
    fun record(item: Item)

    /** The readings of [sensorType], or null for a type that is not kept. */
    fun listFor(sensorType: SensorType): List<Item>?

    fun clearListeners()

    /** The sensors a capture keeps, by their Android sensor type. */
    enum class SensorType(val type: Int) {
        Gyroscope(Sensor.TYPE_GYROSCOPE),
        Accelerometer(Sensor.TYPE_ACCELEROMETER),
        Gravity(Sensor.TYPE_GRAVITY),
        LinearAcceleration(Sensor.TYPE_LINEAR_ACCELERATION),
        RotationVector(Sensor.TYPE_ROTATION_VECTOR);

        // fromType returns the first entry, in declaration order, whose type matches.
        companion object {
            /** Null for a sensor type that no capture keeps. */
            fun fromType(type: Int): SensorType? = entries.firstOrNull { it.type == type }
        }
    }
}
