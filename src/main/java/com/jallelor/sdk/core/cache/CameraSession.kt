/*
 * Gathers motion sensor samples and status entries for one session, timing each relative to
 * startTimeMillis, and packages them into MotionData. Construction records an Initialized entry.
 * onStatus then adds entries through callback, and onEvent hands converted samples to
 * sensorSource. buildResult reads the four sensor lists and the listener entries, then calls
 * clearListeners on both sources.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels as FailureCause
import com.jallelor.sdk.core.defaults.CacheEntry
import com.jallelor.sdk.core.liveness.Dispatcher
import com.jallelor.sdk.core.timing.Clock as ClockHelper
import java.util.concurrent.atomic.AtomicInteger

class CameraSession(
    private val startTimeMillis: Long,
    private val sensorSource: SensorProvider,
    private val callback: ListenerRegistry,
) : FailureCause {

    /**
     * Counts the results built: the first buildResult call gets chainIndex 1, the second gets 2.
     */
    private val eventCounter = AtomicInteger()

    init {
        // Recorded during construction, so this entry comes before any entry added by onStatus.
        callback.addListener(createEntry(FailureCause.FlashingStatus.Initialized))
    }

    // Sample time is stored relative to the session start.
    private fun toSample(event: CacheEntry) = FailureCause.Item(
        event.values[0],
        event.values[1],
        event.values[2],
        (event.timestamp - startTimeMillis).toInt(),
        event.id
    )

    override fun onStatus(status: FailureCause.FlashingStatus) {
        callback.addListener(createEntry(status))
    }

    override fun onEvent(event: CacheEntry) {
        // event.values needs at least three elements, or toSample throws.
        sensorSource.record(toSample(event))
    }

    override fun buildResult(): FailureCause.MotionData {
        val result = FailureCause.MotionData(
            chainIndex = eventCounter.incrementAndGet(),
            startTimeMillis = startTimeMillis,
            linearAcceleration = sensorSource.listFor(SensorProvider.SensorType.LinearAcceleration)?.let {
                // If listFor returns null, the field stays null and does not become an empty list.
                Dispatcher.mapSamples(it)
            },
            acceleration = sensorSource.listFor(SensorProvider.SensorType.Accelerometer)?.let {
                Dispatcher.mapSamples(it)
            },
            rotationVector = sensorSource.listFor(SensorProvider.SensorType.RotationVector)?.let {
                Dispatcher.mapSamples(it)
            },
            gyroscope = sensorSource.listFor(SensorProvider.SensorType.Gyroscope)?.let {
                Dispatcher.mapSamples(it)
            },
            listeners = callback.listeners,
        )
        // Clearing runs after the result is built, so the data is read before both sources are
        // emptied.
        flushSamples()
        return result
    }

    /**
     * Clears the buffered sensor samples and the recorded status entries once they have been
     * collected into a result.
     */
    private fun flushSamples() = sensorSource.clearListeners()
        .also { callback.clearListeners() }


    // Entry time is stored relative to the session start.
    private fun createEntry(status: FailureCause.FlashingStatus): FailureCause.Entry {
        // With a start of 10_000 and a clock reading of 10_250, the stored timestamp is 250.
        val timestamp = (ClockHelper.now() - startTimeMillis).toInt()
        return FailureCause.Entry(status, timestamp)
    }
}
