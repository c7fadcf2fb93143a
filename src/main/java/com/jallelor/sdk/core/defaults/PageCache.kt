/*
 * Groups incoming cache entries into time windows and turns each closed window into a numbered
 * SensorSample. onReturn sets the window length and sample limits, then starts feeding cacheEvents
 * into processEntry. Until then, entries are dropped because interval is zero. processEntry and
 * awaitReturn share the pending map, the counts and the sample list under one mutex, so closing
 * windows and draining samples never interleave. Coroutine failures are logged and forwarded to
 * errorFlow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.NativeEvent
import com.jallelor.sdk.core.state.ReturnCallback
import kotlin.math.max
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Collects cache entries and aggregates them into [SensorSample]s, one per sampling interval.
 */
internal class PageCache(
    private val nativeEvent: NativeEvent,
    private val intervalFlow: MutableStateFlow<Long>,
    private val errorFlow: MutableSharedFlow<Throwable>,
    private val cacheEvents: SharedFlow<CacheEntry>,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ManagedScope(job, dispatcher), ReturnCallback {

    private val mutex = Mutex()
    private var collectJob: Job? = null
    private var interval: Long = 0L
    private var lastTimestamp: Long = 0L

    private var sampleCounter: Int = 0
    private var bufferSize: Int = 5
    private var pending: MutableMap<Int, CacheEntry> = LinkedHashMap()
    private var counts: MutableMap<Int, Int> = LinkedHashMap()
    /**
     * Zero means no window is open, and the next entry's timestamp opens one.
     */
    private var windowStart: Long = 0L
    private val sensorSamples = mutableListOf<SensorSample>()
    private var maxSensorSamples: Int? = null

    /** Starts sampling with the given interval and number of samples returned per request. */
    override fun onReturn(periodMs: Long, capacity: Int) {
        val TAG = ClassNameHelper.simpleNameOf(this)

        // amount of time between samples
        interval = periodMs

        intervalFlow.tryEmit(periodMs * 500L)

        bufferSize = capacity
        // Holds at most ten requests' worth of samples; past that, each new sample pushes out the
        // oldest.
        maxSensorSamples = bufferSize * 10
        collectJob = launch {
            cacheEvents.collect { processEntry(it) }
        }
    }

    override fun doStop() {
        val TAG = ClassNameHelper.simpleNameOf(this)
        nativeEvent.stop()
    }

    override fun handleCoroutineException(e: Throwable) {
        val TAG = ClassNameHelper.simpleNameOf(this)
        LogHelper.warn(TAG, "Unhandled coroutine exception $e")
        errorFlow.tryEmit(e)
    }

    override suspend fun awaitReturn(before: Long): List<SensorSample> {
        mutex.withLock {
            // last sample that ends before the given time
            val lastSample = sensorSamples.indexOfLast { it.lastTimeStampMs < before }

            if (lastSample == -1)
                return emptyList()

            // Returns up to bufferSize + 1 samples: with lastSample 7 and bufferSize 5, indices 2
            // through 7 come back.
            val firstSample = max(0, lastSample - bufferSize)
            val returnSamples = sensorSamples.subList(firstSample, lastSample + 1).toList()
            // Every sample up to lastSample is removed, including older ones not returned, so no
            // sample is returned twice.
            repeat(lastSample + 1) { sensorSamples.removeAt(0) }
            return returnSamples
        }
    }

    private suspend fun processEntry(entry: CacheEntry) {
        if (interval == 0L)
            return

        mutex.withLock {
            // A window closes when an entry arrives more than interval after it opened. With
            // interval 100 and windowStart 1000, an entry at 1101 closes it, while one at 1100
            // joins it. The closing entry then opens the next window.
            if (windowStart != 0L && (entry.timestamp - windowStart) > interval) {
                val aggregatedSample = SensorSample(
                    ++sampleCounter,
                    windowStart,
                    lastTimestamp,
                    pending.toMap(),
                    counts.toMap(),
                )

                val TAG = ClassNameHelper.simpleNameOf(this)

                counts = LinkedHashMap()
                sensorSamples.add(aggregatedSample)

                if (sensorSamples.size > maxSensorSamples ?: 0) {
                    sensorSamples.removeAt(0)
                }

                pending = LinkedHashMap()
                windowStart = 0L
            }

            if (windowStart == 0L) {
                windowStart = entry.timestamp
            }

            lastTimestamp = entry.timestamp
            pending[entry.id] = entry
            // pending keeps only the latest entry per id, while counts records how many entries
            // each id had in the window.
            counts[entry.id] = (counts[entry.id] ?: 0) + 1
        }
    }
}
