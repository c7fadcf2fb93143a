/*
 * Passes each sensor reading to the owner's events as a CacheEntry holding the sensor type, name
 * and normalized values.
 */
package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

internal class SensorEventForwarder(
    private val owner: SensorSampler
) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Accuracy changes are ignored.
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event is skipped. A reading that tryEmit refuses is lost, because its return
        // value is not checked.
        event?.let { evt ->
            owner.events.tryEmit(
                CacheEntry(
                    evt.sensor.type,
                    evt.sensor.name,
                    SensorSampler.normalizeSamples(evt.sensor.type, evt.values)
                )
            )
        }
    }
}
