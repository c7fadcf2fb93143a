/*
 * Runs a SensorSampler and a SessionController over the same streams, using Robolectric's fake
 * sensor manager, and checks the motion results handed out for each period. The sampler turns
 * sensor events into cache entries on the shared flow. The controller gathers those entries,
 * together with the status changes, into numbered MotionData results, and the scan config's gate
 * count caps how many are delivered. Unconfined dispatchers let that work start on the calling
 * thread, and cancelling the shared job at the end stops it.
 */
package com.jallelor.sdk.core.cache

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.jallelor.sdk.core.cache.CacheModels.FlashingStatus
import com.jallelor.sdk.core.cache.CacheModels.MotionData
import com.jallelor.sdk.core.defaults.CacheEntry
import com.jallelor.sdk.core.defaults.SensorSampler
import com.jallelor.sdk.core.defaults.SensorTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class MotionCaptureTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachPeriodHandsOnTheReadingsAndStatusesSinceThePreviousOneUpToTheGate() = runBlocking {
        // Adds a named accelerometer and a named gyroscope to the sensor manager, so both sensor
        // types the sampler asks for exist.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        for (sensor in listOf(accelerometer, gyroscope)) {
            shadowOf(sensor).setName("sensor ${sensor.type}")
            shadowOf(sensorManager).addSensor(sensor)
        }
        val job = Job()
        // Extra buffer space lets emits from the sensor callbacks complete without waiting for a
        // collector.
        val events = MutableSharedFlow<CacheEntry>(extraBufferCapacity = 10)
        val rate = MutableStateFlow(0L)
        val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 10)
        // The session wires the sampler and the frame listener to the same streams.
        val sampler = SensorSampler(
            context, SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)), events,
            MutableStateFlow(SensorTypes(emptySet())), errors, rate, job, Dispatchers.Unconfined
        )
        val listener = SessionController(sampler, rate, errors, events, job, dispatcher = Dispatchers.Unconfined)
        // An unlimited channel means trySend in the result callback never fails for lack of room.
        val results = Channel<MotionData>(Channel.UNLIMITED)
        listener.subscribe(object : ScanConfig {
            override fun gateCount() = 2
            override fun durationSeconds() = 1
            override fun dispatch() = 300
        }) { results.trySend(it) }

        // The second accelerometer reading follows the first within the reading interval and is dropped.
        for ((sensor, x) in listOf(accelerometer to 9.81f, accelerometer to 19.62f, gyroscope to -9.81f)) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, 0f, 0f)).build()
            )
        }
        // The status passed here ends up last in the first period's list, after Initialized.
        listener.unsubscribe(FlashingStatus.Ready)

        val first = withTimeout(5_000) { results.receive() }
        assertEquals(1, first.chainIndex)
        // Readings arrive divided by 9.81, so 9.81 becomes 1 and -9.81 becomes -1.
        assertEquals(listOf(1f), first.acceleration!!.map { it.x })
        assertEquals(listOf(-1f), first.gyroscope!!.map { it.x })
        assertEquals(listOf(FlashingStatus.Initialized, FlashingStatus.Ready), first.listeners.map { it.status })

        val second = withTimeout(5_000) { results.receive() }
        assertEquals(2, second.chainIndex)
        // No new accelerometer reading came in, and the status list starts again from the latest
        // one kept, Ready.
        assertEquals(emptyList<Float>(), second.acceleration!!.map { it.x })
        assertEquals(listOf(FlashingStatus.Ready), second.listeners.map { it.status })
        // The gate lets two results through.
        assertNull(withTimeoutOrNull(700) { results.receive() })
        listener.clearListeners()
        // Cancelling the shared job stops the work that the sampler and the controller started
        // under it.
        job.cancel()
    }
}
