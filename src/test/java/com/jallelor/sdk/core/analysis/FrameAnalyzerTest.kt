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
    fun framesAreJudgedAndScoredByTheSessionsFormulasOverTime() {
        val analyzer = analyzer()
        assertEquals(FaceState.NO_FACE, analyzer.processFrame(frame(100), null).status)
        // The face's size is smoothed over the frames too.
        assertEquals(FaceState.TOO_FAR, analyzer.processFrame(frame(100), face(0.1)).status)
        assertEquals(FaceState.TOO_FAR, analyzer.processFrame(frame(100), face(0.9)).status)
        repeat(10) { analyzer.processFrame(frame(100), face(0.9)) }
        assertEquals(FaceState.TOO_CLOSE, analyzer.processFrame(frame(100), face(0.9)).status)
        val scores = (1..20).map { analyzer.processFrame(frame(100), face(0.5)).status to analyzer.score }
        assertTrue(scores.takeLast(10).all { it.first == FaceState.READY })
        // The brightness is smoothed over the frames, so the score settles at twice the median.
        assertEquals(2 * 100 / 255.0, scores.last().second, 0.02)
        repeat(20) { analyzer.processFrame(frame(250), face(0.5)) }
        assertEquals(FaceState.TOO_BRIGHT, analyzer.processFrame(frame(250), face(0.5)).status)
        assertEquals(1.0, analyzer.score, 0.0)
    }
}
