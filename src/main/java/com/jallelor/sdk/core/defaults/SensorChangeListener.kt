/*
 * Gives an Android sensor listener whose two callbacks have empty bodies, so any readings it
 * receives are dropped.
 */
package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

// Listener that ignores all sensor callbacks.
class SensorChangeListener: SensorEventListener {

    /**
     * A null event is accepted and dropped like any other.
     */
    override fun onSensorChanged(event: SensorEvent?) { }
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }
}
