/*
 * Routes each reading to one of five fixed bounded buffers chosen by its type, drops readings that
 * come too soon after the last stored one, and serves or empties those buffers on request. Types
 * with no buffer are ignored when recorded and give null when listed.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels.Item
import com.jallelor.sdk.core.cache.SensorProvider.SensorType

/**
 * Keeps sensor readings per sensor type, skipping a reading that follows the
 * previous one of its type by less than the given interval.
 */
internal class SensorRegistry(
    capacity: Int,
    private val maxSamples: Int
) : SensorProvider {

    /**
     * The map is built once and never changes, so only these five types can ever hold readings.
     */
    private val sensorBuffers = mapOf(
        SensorType.Gyroscope to BoundedBuffer("GYROSCOPE", capacity),
        SensorType.Accelerometer to BoundedBuffer("ACCELEROMETER", capacity),
        SensorType.Gravity to BoundedBuffer("GRAVITY", capacity),
        SensorType.LinearAcceleration to BoundedBuffer("LINEAR_ACCELERATION", capacity),
        SensorType.RotationVector to BoundedBuffer("ROTATION_VECTOR", capacity)
    )

    override fun record(item: Item) {
        appendReading(item)
    }

    override fun listFor(sensorType: SensorType): List<Item>? {
        return readingsOf(sensorType)
    }

    override fun clearListeners() {
        for (buffer in sensorBuffers.values) {
            buffer.clear()
        }
    }

    private fun appendReading(item: Item) {
        // A type that maps to no buffer returns without storing anything.
        val sensor = sensorBuffers[SensorType.fromType(item.type)] ?: return
        // With an empty buffer there is nothing to compare, so the reading is stored without the
        // gap check.
        if (sensor.getAll().isNotEmpty()) {
            val lastReadingTime = sensor.getAll().last().timestamp
            val diff = item.timestamp - lastReadingTime
            // maxSamples is compared against timestamp units: if the last timestamp is 100 and
            // maxSamples is 20, a reading at 115 is dropped and one at 120 is kept.
            if (diff < maxSamples) {
                return
            }
        }
        sensor.add(item)
    }

    private fun readingsOf(sensorType: SensorType): List<Item>? {
        return sensorBuffers[sensorType]?.getAll()
    }
}
