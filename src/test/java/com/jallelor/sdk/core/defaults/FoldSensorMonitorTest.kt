/*
 * Checks that FoldSensorMonitor, on a device that reports a hinge angle sensor, turns each hinge
 * reading into the folded flag. It registers its listener when it is built, so readings sent
 * through the fake sensor manager update the flag before each assertion, and stop ends that
 * monitoring.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FoldSensorMonitorTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun hingeAnglesBelowHalfFoldCountAsFolded() {
        // A device with a hinge sensor: the monitor registers on it and publishes each reading.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true)
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE)
        shadowOf(sensorManager).addSensor(hinge)
        // The flag starts unfolded, so the first reading, 45 degrees, must change it.
        val folded = MutableStateFlow(false)
        val monitor = FoldSensorMonitor(context, folded, Job())

        // 45 degrees counts as folded while 89 and 180 do not, so the threshold lies above 45 and
        // no higher than 89.
        for ((angle, expected) in listOf(45f to true, 89f to false, 180f to false)) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(hinge).setValues(floatArrayOf(angle)).build()
            )
            assertEquals("angle $angle", expected, folded.value)
        }
        monitor.stop()
    }
}
