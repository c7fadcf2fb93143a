/*
 * Checks FaceTracker.smooth. A first detection passes through unchanged. A later one comes out
 * between the previous face and the new one. After reset, the next detection is treated as a first
 * one again. The size is read through FaceDetection.dispatch with the same fixed arguments each
 * time, and the box is read from result.
 */
package com.jallelor.sdk.core.face

import android.graphics.RectF
import com.jallelor.sdk.core.face2.FaceDetection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FaceTrackerTest {

    @Test
    fun firstDetectionPassesThroughAndLaterOnesAreBlended() {
        val tracker = FaceTracker()
        val first = tracker.smooth(FaceDetection(0.25, RectF(10f, 20f, 110f, 120f)))
        // The first size comes back as the raw 0.25.
        assertEquals(0.25, FaceDetection.dispatch(arrayOf(first), 926467607, -926467604, 0) as Double, 1e-9)
        assertEquals(RectF(10f, 20f, 110f, 120f), first.result)

        // The pause puts time between the two detections before the second call to smooth.
        Thread.sleep(20)
        val second = tracker.smooth(FaceDetection(0.5, RectF(60f, 70f, 160f, 170f)))
        val size = FaceDetection.dispatch(arrayOf(second), 926467607, -926467604, 0) as Double
        // The blended size lies strictly between the old 0.25 and the new 0.5.
        assertTrue("size $size", size > 0.25 && size < 0.5)
        val box = second.result!!
        // The box's left edge likewise lies between the old 10 and the new 60.
        assertTrue("box $box", box.left > 10f && box.left < 60f)
    }

    @Test
    fun resetForgetsTheEarlierFace() {
        val tracker = FaceTracker()
        tracker.smooth(FaceDetection(0.25, RectF(10f, 20f, 110f, 120f)))
        // After reset, the next call has no earlier face to blend with.
        tracker.reset()
        val next = tracker.smooth(FaceDetection(0.5, RectF(60f, 70f, 160f, 170f)))
        assertEquals(0.5, FaceDetection.dispatch(arrayOf(next), 926467607, -926467604, 0) as Double, 1e-9)
        // Both the size 0.5 and the box come back exactly as they were passed in.
        assertEquals(RectF(60f, 70f, 160f, 170f), next.result)
    }
}
