/*
 * Checks when BitmapProcessor drives the camera lifecycle around face detection, and that a real
 * detector copes with frames that change size. Each process call runs the detector on the image,
 * and the fake lifecycle records its calls in order, so the list shows what a null result and a
 * found face each lead to.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.CameraLifecycle
import com.jallelor.sdk.core.face.FaceDetectionAnalyzer
import com.jallelor.sdk.core.face2.FaceDetection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BitmapProcessorTest {
    @Test
    fun frameSourceIsStoppedOnlyWhenTheDetectorFindsAFace() = runBlocking {
        val calls = mutableListOf<String>()
        val lifecycle = object : CameraLifecycle {
            override fun close() { calls += "close" }
            override fun open() { calls += "open" }
            override fun stop() { calls += "stop" }
            override suspend fun bind(measurement: Measurement, measurement2: Measurement) { calls += "bind" }
        }
        val face = FaceDetection(0.5, RectF(0f, 0f, 1f, 1f))
        val results = ArrayDeque(listOf(null, face))
        // The detector lambda hands back queued results in order: null for the first frame, then
        // the face for the second.
        val processor = BitmapProcessor(lifecycle) { results.removeFirst() }
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

        assertNull(processor.process(image))
        assertSame(face, processor.process(image))
        // Both calls open and bind; only the first call closes beforehand, and stop comes only in
        // the call that found a face.
        assertEquals(listOf("close", "open", "bind", "open", "stop", "bind"), calls)
    }

    @Test
    fun theFaceDetectorTakesFramesOfANewSizeAfterTheCameraTurns() = runBlocking {
        val lifecycle = object : CameraLifecycle {
            override fun close() {}
            override fun open() {}
            override fun stop() {}
            override suspend fun bind(measurement: Measurement, measurement2: Measurement) {}
        }
        val processor = BitmapProcessor(lifecycle, FaceDetectionAnalyzer())
        assertNull(processor.process(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)))
        // Blank frames hold no face, so both calls give null; the second frame, turned to 480 by
        // 640, must not make the detector fail.
        assertNull(processor.process(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)))
    }
}
