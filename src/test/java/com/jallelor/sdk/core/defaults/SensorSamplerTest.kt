/*
 * Drives SensorSampler against Robolectric's shadow SensorManager. The sampler receives the sensor
 * types it should use, an output flow of CacheEntry readings and a state flow that it fills with
 * the requested types the device has. The test checks three things. A listener is registered only
 * while the output flow has a collector. It is unregistered when that collector leaves.
 * Accelerometer values arrive divided by one g.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class SensorSamplerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sensorsRunOnlyWhileSubscribedAndReadingsComeInStandardGravity() {
        // The device has an accelerometer but no gyroscope.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(accelerometer).setName("accelerometer")
        // The accelerometer is the only sensor the shadow SensorManager knows about.
        shadowOf(sensorManager).addSensor(accelerometer)
        // The buffer of ten lets the sampler's emits go through without waiting for the collector.
        val events = MutableSharedFlow<CacheEntry>(extraBufferCapacity = 10)
        // The flow starts empty, and the sampler fills it during construction.
        val available = MutableStateFlow(SensorTypes(emptySet()))
        val sampler = SensorSampler(
            context, SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)), events, available,
            MutableSharedFlow(), MutableStateFlow(20_000L), Job(), Dispatchers.Unconfined
        )
        // The gyroscope was requested but is missing, so only the accelerometer is listed as
        // available.
        assertEquals(SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER)), available.value)
        // There is no collector yet, so nothing is registered with the SensorManager.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())

        val readings = mutableListOf<CacheEntry>()
        // Collecting on Unconfined means each reading is appended before the sensor callback
        // returns.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { events.collect { readings += it } }
        // The first subscriber makes the sampler register exactly one listener, for the only
        // sensor present.
        assertEquals(1, shadowOf(sensorManager).listeners.size)
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(9.81f, -19.62f, 0f)).build()
        )
        // 9.81 becomes 1 and -19.62 becomes -2, within a tolerance of 1e-5. The zero component
        // stays 0.
        assertArrayEquals(floatArrayOf(1f, -2f, 0f), readings.single().values, 1e-5f)
        collector.cancel()
        // Cancelling the only collector drops the subscriber count to zero, and the sampler then
        // unregisters its listener.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
        sampler.stop()
    }
}
