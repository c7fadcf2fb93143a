/*
 * Checks that HoldStatsReporter reads the hold checkpoint from a shared Holder each time populate
 * runs and writes it into the given JSON object under "hold". While the holder is empty, populate
 * writes nothing. The reporter sees a value set on the holder after it was built, so it reads the
 * holder at call time rather than once. supports answers from the set of connection states passed
 * at construction: Streamed is in it, and Connected is not.
 */
package com.jallelor.sdk.core.telemetry

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.HoldCheckpointData
import com.jallelor.sdk.core.state2.Holder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HoldStatsReporterTest {
    @Test
    fun holdStatisticsAreWrittenUnderHoldOnceThereAreAny() {
        val holder = Holder<HoldCheckpointData>()
        val reporter = HoldStatsReporter(holder, setOf(ConnectionState.Streamed))
        val json = JSONObject()
        reporter.populate(json)
        assertFalse(json.has("hold"))

        // The six constructor values map in order to the six keys asserted below, and because they
        // are all distinct, a swapped field would fail.
        holder.value = HoldCheckpointData(12, 3, 5, 1, 0.25, 0.75)
        reporter.populate(json)
        val stats = json.getJSONObject("hold")
        assertEquals(12, stats.getInt("frames_captured"))
        assertEquals(3, stats.getInt("best_frame"))
        assertEquals(5, stats.getInt("max_queue_size"))
        assertEquals(1, stats.getInt("final_queue_size"))
        assertEquals(0.25, stats.getDouble("blur_score_first_frame"), 0.0)
        assertEquals(0.75, stats.getDouble("blur_score_best_frame"), 0.0)
        assertTrue(reporter.supports(ConnectionState.Streamed))
        assertFalse(reporter.supports(ConnectionState.Connected))
    }
}
