/*
 * Turns the newest camera frame into a PNG-encoded client quality frame message. Each awaitNext
 * call reads the frame and screen orientation from the injected state flows, rotates the bitmap
 * with mirroring off, and compresses it at quality 100. It then passes the frame's timestamp to
 * the camera callbacks and emits the bytes on the message flow. Coroutine failures are wrapped
 * with the app context and sent to the error flow as a failure outcome.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.BitmapOps
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.Awaiter
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome2 as Outcome
import com.jallelor.sdk.core.state.QualityFrameData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.ByteArrayOutputStream

/**
 * Encodes the current frame as a PNG and emits it as a client quality frame.
 */
internal class FrameCapture(
    private val appContext: Context,
    private val frameTracker: CameraCallbacks,
    private val frameFlow: MutableSharedFlow<Message>,
    private val errorFlow: MutableSharedFlow<Outcome>,
    private val currentFrame: StateFlow<FrameSource?>,
    private val optionsState: StateFlow<ScreenOrientation2>,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) :
    ManagedScope(job, dispatcher), Awaiter {

    override fun doStop() {}

    /**
     * Function to handle an exception
     */
    override fun handleCoroutineException(e: Throwable) {
        // tryEmit is used because this method does not suspend; if the flow cannot take the value
        // right away, the error is dropped and the call returns false.
        errorFlow.tryEmit(Outcome.Failure2(LocalizedCauseException(appContext, e)))
    }

    override suspend fun awaitNext() {
        // While no frame is available yet, the call returns without emitting anything or touching
        // the timeout.
        currentFrame.value?.let {
            // A fresh stream per call keeps bytes from earlier frames out of the result; if
            // rotation yields null, nothing is compressed, timed or emitted.
            ByteArrayOutputStream().let { byteResult ->
                BitmapOps.rotateBitmapMirrored(it.latestFrame, optionsState.value, false)?.let { bitmap ->

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteResult)

                    // The timestamp is recorded only once a rotated bitmap has been encoded.
                    frameTracker.setTimeout(it.timestamp)

                    // emit suspends until the flow accepts the message, so awaitNext does not
                    // return before the frame is handed over.
                    frameFlow.emit(Message.ClientQualityFrame(
                        QualityFrameData(
                            byteResult.toByteArray()
                        ))
                    )


                }
            }
        }
    }

}
