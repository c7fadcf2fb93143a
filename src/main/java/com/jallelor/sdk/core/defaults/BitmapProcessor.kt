package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.animation2.FrameTimer
import com.jallelor.sdk.core.camera.CameraLifecycle
import com.jallelor.sdk.core.face.FaceAnalyzer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Processes a single [Bitmap] at a time using the given
 * frame source and face detector.
 */
internal class BitmapProcessor(
    private val frameSource: CameraLifecycle,
    private val detector: FaceAnalyzer
) : com.jallelor.sdk.core.state.BitmapProcessor {

    /** Timer whose measurements are handed to the frame source after each run. */
    private val nativeSession = FrameTimer()

    /** Ensures only one image is processed at a time. */
    private val mutex = Mutex()

    init {
        // Closed once at construction, before any process call can open it.
        frameSource.close()
    }

    /**
     * Runs [image] through the detector while holding the mutex and
     * returns the detection result, or null if nothing was detected.
     */
    override suspend fun process(image: Bitmap): Any? = mutex.withLock {
        nativeSession.stop()
        frameSource.open()
        val result = detector.detect(image)
        if (result != null) {
            // The frame source is stopped only when the detector returns a result; after a null
            // result it is left as opened above.
            frameSource.stop()
        }
        // Timing is reported on every call, including null results, and still under the mutex, so
        // bind calls from this instance never interleave.
        reportTiming()
        result
    }

    /** Restarts the timer and passes its measurements to the frame source. */
    private suspend fun reportTiming() {
        nativeSession.tick()
        nativeSession.start()
        frameSource.bind(nativeSession.snapshot, nativeSession.summary)
    }
}
