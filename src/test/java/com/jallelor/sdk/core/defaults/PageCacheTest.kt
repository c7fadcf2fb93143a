/*
 * Checks that PageCache collects the sensor readings emitted on its input flow into one sample per
 * interval, and that awaitReturn gives back each finished sample only once.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.NativeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class PageCacheTest {
    @Test
    fun readingsAreGatheredIntoOneSamplePerIntervalAndHandedOutOnce() = runBlocking {
        val readings = MutableSharedFlow<CacheEntry>()
        // Dispatchers.Unconfined runs the cache's collection on the emitting thread, so each
        // reading is handled before its emit returns.
        val cache = PageCache(NativeEvent {}, MutableStateFlow(0L), MutableSharedFlow(), readings, Job(), Dispatchers.Unconfined)
        cache.onReturn(100, 5)

        readings.emit(CacheEntry(1, "accelerometer", floatArrayOf(0f, 0f, 1f)))
        readings.emit(CacheEntry(4, "gyroscope", floatArrayOf(0f, 0f, 0f)))
        // The 150 ms pause outlasts the interval that onReturn set, so the next reading falls into
        // a new interval and closes the sample holding types 1 and 4.
        Thread.sleep(150)
        // A reading after the interval closes the first sample
        readings.emit(CacheEntry(1, "accelerometer", floatArrayOf(0f, 1f, 0f)))

        val samples = cache.awaitReturn(Long.MAX_VALUE)
        // Only the closed sample comes back, keyed by the two sensor types. The third reading is
        // still in an open sample.
        assertEquals(listOf(setOf(1, 4)), samples.map { it.sensorData.keys })
        // A second call returns an empty list because samples already handed out are not returned
        // again.
        assertEquals(emptyList<SensorSample>(), cache.awaitReturn(Long.MAX_VALUE))
        cache.stop()
    }
}
