/*
 * Drives FrameAnalyzer with plain grey frames and face detections and checks the state and score
 * that its formulas give. Each frame's light and face size feed smoothed values that the formulas
 * read, so state carries over between calls on one analyzer.
 */
package com.jallelor.sdk.core.analysis

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import app.liveness.ApiClient
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.checks.FaceState
import com.jallelor.sdk.core.display.SessionConfig
import com.jallelor.sdk.core.face2.FaceDetection
import com.jallelor.sdk.core.liveness.ScoreCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameAnalyzerTest {
    // The stand-in liveness server's formulas: c is the smoothed median brightness, s the face's size.
    private val formulas = Labeler("p > 3", "e", "s > 0.8", "s < 0.2", "c > 0.9", "clamp(c * 2, 0, 1)", "p > 1", "h(0.5)")

    /**
     * A fresh analyzer for each case keeps smoothed light and size from earlier frames out of the
     * result; its frame listener does nothing.
     */
    private fun analyzer() = FrameAnalyzer(
        RuntimeEnvironment.getApplication(), CameraApi.CAMERA2, formulas,
        object : FrameProcessor.FrameListener {
            override fun onFrameStart() {}
            override fun onFrameStop() {}
        },
        ScoreCalculator(SessionConfig()), ApiClient(),
    )

    private fun frame(grey: Int) =
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(grey, grey, grey)) }

    private fun face(size: Double) = FaceDetection(size, RectF(20f, 20f, 80f, 80f))

    @Test
    fun framesAreJudgedAndScoredByTheSessionsFormulas() {
        // With no face the state is NO_FACE, whatever the formulas say.
        assertEquals(FaceState.NO_FACE, analyzer().processFrame(frame(100), null).status)
        // Size 0.1 meets s < 0.2 and gives TOO_FAR; size 0.9 meets s > 0.8 and gives TOO_CLOSE.
        assertEquals(FaceState.TOO_FAR, analyzer().processFrame(frame(100), face(0.1)).status)
        assertEquals(FaceState.TOO_CLOSE, analyzer().processFrame(frame(100), face(0.9)).status)
        val bright = analyzer()
        assertEquals(FaceState.TOO_BRIGHT, bright.processFrame(frame(250), face(0.5)).status)
        // Grey 250 gives c near 0.98, which is over 0.9, so the state is TOO_BRIGHT; the score 2 ×
        // 0.98 ≈ 1.96 is clamped to 1.
        assertEquals(1.0, bright.score, 0.0)
        val analyzer = analyzer()
        repeat(5) { assertEquals(FaceState.READY, analyzer.processFrame(frame(100), face(0.5)).status) }
        // The score is twice the median brightness.
        assertEquals(2 * 100 / 255.0, analyzer.score, 0.02)
        // Light and face size are smoothed over time, so one bright frame right after does not tip it.
        assertEquals(FaceState.READY, analyzer.processFrame(frame(250), face(0.5)).status)
        // A score under 1 means c is still below 0.5, well short of the 0.9 bright limit.
        assertTrue(analyzer.score < 1.0)
    }

    @Test
    fun lightIsMeasuredInTheMiddleOfTheFaceBox() {
        // The face box spans rows 0 to 60 and is lit from row 32 down, so its middle rows, 12 to 48, are mostly in shade.
        val frame = frame(250).apply { for (y in 0 until 32) for (x in 0 until 100) setPixel(x, y, Color.rgb(100, 100, 100)) }
        val face = FaceDetection(0.5, RectF(20f, 0f, 80f, 60f))
        // The median over those rows is the shaded grey 100, so c is near 0.39 and the frame is
        // READY, not TOO_BRIGHT.
        assertEquals(FaceState.READY, analyzer().processFrame(frame, face).status)
    }
}
