package com.jallelor.sdk.core.defaults

import android.content.Context
import android.hardware.Sensor.TYPE_ACCELEROMETER
import android.hardware.Sensor.TYPE_GRAVITY
import android.hardware.Sensor.TYPE_GYROSCOPE
import android.hardware.Sensor.TYPE_LINEAR_ACCELERATION
import android.hardware.Sensor.TYPE_ROTATION_VECTOR
import android.hardware.SensorManager
import android.hardware.SensorManager.SENSOR_DELAY_NORMAL
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.NativeEvent as SensorSource
import com.jallelor.sdk.core.animation3.FloatArrayUtil
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.animation3.ClassNameHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Samples device sensors and forwards their events to [events].
 *
 * Lifecycle is driven by subscriber presence on [events]: sensors are registered while at least one
 * collector is subscribed and unregistered when none remain.
 *
 * @property availability Sensor types to check and sample.
 * @property events Destination [MutableSharedFlow] for sensor events.
 * @property availabilityFlow Receives the sensor types found available on construction.
 * @property errors Emits exceptions thrown in child coroutines.
 * @property rateFlow Sensor sampling period in microseconds; 0 leaves the sensors unregistered.
 */
internal class SensorSampler internal constructor(
    context: Context,
    private val availability: SensorTypes,
    internal val events: MutableSharedFlow<CacheEntry>,
    private val availabilityFlow: MutableStateFlow<SensorTypes>,
    private val errors: MutableSharedFlow<Throwable>,
    private val rateFlow: StateFlow<Long>,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ManagedScope(job, dispatcher), SensorSource {

    companion object {
        // Sensor types whose values are converted to units of standard gravity.
        private val sensorTypes: Set<Int> =
            setOf(TYPE_LINEAR_ACCELERATION, TYPE_GRAVITY, TYPE_ACCELEROMETER, TYPE_GYROSCOPE)

        fun normalizeSamples(sensorType: Int, input: FloatArray): FloatArray {
            if (sensorType in sensorTypes) {
                // Returns a new array and leaves input untouched; for example 9.81 becomes 1.0 and
                // -19.62 becomes -2.0.
                return FloatArray(input.size) { input[it] / 9.81f }
            }
            return if(sensorType == TYPE_ROTATION_VECTOR) {
                FloatArrayUtil.convertRotationVector(input)
            } else {
                // Any other type is returned as the same array, not a copy.
                input
            }
        }
    }

    // Returns true if there's anybody subscribed to motion sensor events. If true sensors should be registered.
    private val subscribed = events.subscriptionCount.map { it > 0 }.distinctUntilChanged()

    /**
     * A missing or non-SensorManager service gives null, so every loop below does nothing and the
     * reported availability is empty.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val availabilityListener = SensorChangeListener()
    private val listener = SensorEventForwarder(this)

    init {
        // Runs synchronously in init, so availabilityFlow is set before the launched collector can
        // register anything.
        collectAvailable()

        // Start/stop sensors when the last subscriber goes/returns.
        launch {
            // Pairing rate with subscription and dropping repeats means the sensors are touched
            // only when either value actually changes.
            combine(rateFlow, subscribed) { rate: Long, subscribed: Boolean -> rate to subscribed }
                .distinctUntilChanged()
                .collect { (rate: Long, subscribed: Boolean) ->
                    if (subscribed) resumeSensors(rate)
                    else pauseSensors()
                }
        }
    }

    /**
     * Unregisters every available sensor regardless of the current subscription state.
     */
    override fun doStop() {
        // Remove updates when paused / killed.
        val sensorManager = sensorManager
        for (sensorType in availability.types) {
            // Types with no default sensor on this device are skipped.
            val sensor = sensorManager?.getDefaultSensor(sensorType) ?: continue
            sensorManager.unregisterListener(listener, sensor)
        }
    }

    /**
     * Intercepting all coroutine exceptions to report.
     */
    override fun handleCoroutineException(e: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
        // tryEmit never suspends, so reporting cannot block the failing coroutine.
        errors.tryEmit(e)
    }

    private fun pauseSensors() {
        // Remove updates when paused / killed.
        val sensorManager = sensorManager
        for (sensorType in availability.types) {
            val sensor = sensorManager?.getDefaultSensor(sensorType) ?: continue
            sensorManager.unregisterListener(listener, sensor)
        }
    }

    private fun resumeSensors(rate: Long) {
        // A rate of 0 unregisters the sensors, keeping them idle even while subscribed.
        if (rate == 0L) {
            pauseSensors()
            return
        }
        val sensorManager = sensorManager
        for (sensorType in availability.types) {
            val sensor = sensorManager?.getDefaultSensor(sensorType) ?: continue
            sensorManager.registerListener(listener, sensor, rate.toInt())
        }
    }

    private fun collectAvailable() {
        val sensorManager = sensorManager
        // LinkedHashSet keeps the types in the order availability lists them.
        val newAvailability = availability.types.mapNotNullTo(LinkedHashSet<Int>()) { sensorType: Int ->
            val sensor = sensorManager?.getDefaultSensor(sensorType) ?: return@mapNotNullTo null

            // A successful registration is the availability test; the listener is removed straight
            // after, whether or not registration succeeded.
            if (sensorManager.registerListener(availabilityListener, sensor, SENSOR_DELAY_NORMAL)) {
                sensorType
            } else {
                null
            }.also { sensorManager.unregisterListener(availabilityListener, sensor) }
        }
        availabilityFlow.tryEmit(SensorTypes(newAvailability))
    }

}
