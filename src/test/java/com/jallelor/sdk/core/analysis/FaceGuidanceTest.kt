/*
 * Checks which guidance a face position gets within the frame.
 */
package com.jallelor.sdk.core.analysis

import com.jallelor.sdk.core.checks.FaceState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceGuidanceTest {

    @Test
    fun faceNearEitherEndOfTheFrameIsMovedBackToTheMiddle() {
        // A 100 wide face in a 300 high frame can sit between 50 and 250; the outer 30 % of that
        // span on each side asks the person to move.
        assertEquals(FaceState.MOVE_DOWN, BitmapUtils.createGuidance(100f, 300f, 70f))
        // The span is 200 long, so 30 % of it is 60: positions under 110 give MOVE_DOWN, positions
        // over 190 give MOVE_UP, and 150 lies between them.
        assertEquals(FaceState.MOVE_UP, BitmapUtils.createGuidance(100f, 300f, 240f))
        assertEquals(FaceState.READY, BitmapUtils.createGuidance(100f, 300f, 150f))
    }
}
