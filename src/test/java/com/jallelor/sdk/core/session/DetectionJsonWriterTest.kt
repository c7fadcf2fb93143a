/*
 * Checks the JSON summary that DetectionJsonWriter.putSummary writes for one FrameRecord: time,
 * state, scaled lux, face metrics under short keys, and the face box size. The metrics helper
 * takes eight boolean flags from the bits of one integer. The loop therefore covers all 256 flag
 * patterns both with and without a detection, and checks that non-finite or null metrics are left
 * out.
 */
package com.jallelor.sdk.core.session

import android.graphics.RectF
import com.jallelor.sdk.core.analysis.FaceMetrics
import com.jallelor.sdk.core.analysis.FrameRecord
import com.jallelor.sdk.core.face2.FaceDetection
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DetectionJsonWriterTest {
    /**
     * Bits 0 to 7 of flags set the eight boolean metrics in order; for example, flags = 66 sets
     * bits 1 and 6, which the test reads back as qn and su. NaN, null and positive infinity are
     * the values the writer must drop.
     */
    private fun metrics(flags: Int) = FaceMetrics(
        0.5, 0.6, 0.1, 0.2, 0.3, 0.4, 0.7, 0.8, flags and 1 != 0, 1.0, flags and 2 != 0, 2.0, 3.0, 4.0,
        flags and 4 != 0, 5.0, 6.0, 7.0, flags and 8 != 0, flags and 16 != 0, flags and 32 != 0, 8.0,
        flags and 64 != 0, flags and 128 != 0, 0.9,
        1.5, Double.NaN, null, Double.POSITIVE_INFINITY, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 8.5, 9.5, 10.5, 11.5
    )

    @Test
    fun everyFrameSummaryHoldsItsMetricsAndBoxAndLeavesOutNonFiniteNumbers() {
        // Every combination of the face flags, twice, through the writer's own counters.
        for (flags in 0 until 512) {
            // Bit 8 decides whether a detection with a 30 by 60 box is present.
            val detection = if (flags and 256 != 0) FaceDetection(0.5, RectF(10f, 20f, 40f, 80f)) else null
            val json = JSONObject()
            DetectionJsonWriter.putSummary(json, FrameRecord(metrics(flags), 1234L, "aligning", 0.75f, detection))

            assertEquals(1234L, json.getLong("time"))
            assertEquals("aligning", json.getString("state"))
            assertEquals(0.75, json.getDouble("sLux"), 1e-6)
            assertEquals(0.5, json.getDouble("F"), 0.0)
            // Booleans are written as 1.0 or 0.0, not as JSON true or false, which is why
            // getDouble reads them.
            assertEquals(if (flags and 2 != 0) 1.0 else 0.0, json.getDouble("qn"), 0.0)
            assertEquals(if (flags and 64 != 0) 1.0 else 0.0, json.getDouble("su"), 0.0)
            assertEquals(1.5, json.getDouble("sa"), 0.0)
            // The NaN, null and infinite inputs must leave no key at all rather than a null entry,
            // so has() is checked rather than isNull().
            assertFalse(json.has("sb"))
            assertFalse(json.has("eb"))
            assertFalse(json.has("mm"))
            assertEquals(11.5, json.getDouble("sf"), 0.0)
            // From the RectF, width is 40 - 10 = 30 and height is 80 - 20 = 60; with no detection
            // both are written as 0.
            assertEquals(if (detection != null) 30.0 else 0.0, json.getDouble("bw"), 0.0)
            assertEquals(if (detection != null) 60.0 else 0.0, json.getDouble("bh"), 0.0)
        }
    }
}
