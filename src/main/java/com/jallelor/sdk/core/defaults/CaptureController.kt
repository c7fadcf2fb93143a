/*
 * Turns camera frames into face-detection results and keeps listeners told of the camera setup. In
 * the background, each orientation update becomes a camera-settings message. sampleAt reads the
 * current orientation, rotates the requested frame, runs the processor and returns a Face or
 * NoFace result. It also publishes the raw detection on resultFlow. Errors are wrapped as
 * LocalizedCauseException, and uncaught coroutine errors become failure events.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.BitmapOps
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.face2.FaceDetection
import com.jallelor.sdk.core.state.BitmapProcessor
import com.jallelor.sdk.core.state.FaceResult
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome2 as Outcome
import com.jallelor.sdk.core.state.SampleRequester
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class CaptureController(
    private val context: Context,
    private val session: CameraCapabilities,
    private val frameProcessor: BitmapProcessor,
    private val stateFlow: StateFlow<ScreenOrientation2?>,
    private val eventFlow: MutableSharedFlow<Outcome>,
    private val progressFlow: MutableSharedFlow<Message>,
    private val resultFlow: MutableSharedFlow<FaceDetection?>,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ManagedScope(job = job, dispatcher = dispatcher), SampleRequester {
    init {
        // Each non-null orientation is sent as a camera-settings message, pairing the session's
        // lens facing with that orientation's degrees.
        launch {
            stateFlow
                .filterNotNull()
                .collect {
                    progressFlow.emit(
                        Message.CameraSettings(
                            lensFacing = session.lensFacing,
                            orientation = it.degrees
                        )
                    )
                }
        }
    }

    override suspend fun sampleAt(n: Int, frame: FrameSource): FaceResult? = try {
        // Until the first orientation arrives, the value is null, so no frame is read and the
        // method returns null.
        stateFlow.value?.let {
            val timestamp = frame.timestamp
            val frame1 = frame
            // Frame n is rotated by the current orientation before detection, and a null bitmap
            // becomes a localized error.
            val transformed = BitmapOps.rotateBitmap(frame1.getFrame(n), it)
                ?: throw LocalizedCauseException(context.getString(R.string.jallelor_messageUnknownError), "Bitmap can not be null")
            val face = frameProcessor.process(transformed) as FaceDetection?
            // The detection result is published even when no face was found
            launch {
                resultFlow.emit(face)
            }
            face?.let {
                FaceResult.Face(frame1, transformed, it)
            } ?:let {
                FaceResult.NoFace(frame1, transformed)
            }
        }
    } catch (exception: LocalizedCauseException) {
        // Errors that are already localized are rethrown unchanged so they are not wrapped twice.
        throw exception
    } catch (exception: Exception) {
        throw LocalizedCauseException(context, exception)
    }

    override fun doStop() {

    }

    /**
     * tryEmit does not suspend and drops the failure if the event buffer is full.
     */
    override fun handleCoroutineException(throwable: Throwable) {
        eventFlow.tryEmit(
            value = Outcome.Failure2(
                exception = LocalizedCauseException(context, throwable)
            )
        )
    }
}
