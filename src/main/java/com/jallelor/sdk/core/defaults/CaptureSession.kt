/*
 * Bridges a capture pipeline's incoming frames, errors and geometry callbacks onto the many state
 * and shared flows passed into CaptureSession. The constructor's init block publishes the
 * configured frame count and any quality parameters, then starts background collectors that
 * forward detection frames and convert thrown errors into failure outcomes. getEvents starts the
 * frame-counting collector that, at set frame numbers, waits on the frame processor and publishes
 * a rotated bitmap. Every coroutine runs in the ManagedScope built from the given job and
 * dispatcher.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.animation3.BitmapOps
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.CropModels as RegionMapper
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2 as ScreenOrientation
import com.jallelor.sdk.core.checks.CaptureState
import com.jallelor.sdk.core.defaults.CaptureState as CaptureUpdate
import com.jallelor.sdk.core.state.Awaiter
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.events as Detection
import com.jallelor.sdk.core.state.FaceResult
import com.jallelor.sdk.core.state.Outcome2 as Outcome
import com.jallelor.sdk.core.state.SampleRequester
import com.jallelor.sdk.core.state.SessionState
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.State
import com.jallelor.sdk.core.state.TargetDetails
import com.jallelor.sdk.core.state.Alert.Action as Alert
import com.jallelor.sdk.core.state.event.UpdateFaceState
import com.jallelor.sdk.core.state.Alert.Event as Warning

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns no frames itself; it only reads from the incoming flows and writes to the outgoing ones, so
 * callers must keep collecting the outputs they care about.
 */
internal class CaptureSession(
    private val appContext: Context,
    private val readinessChecker: SettingsStore,
    private val captureSession: SampleRequester,
    private val frameProcessor: Awaiter,
    private val resourceLoader: SessionConfig,
    private val eventFlow: MutableSharedFlow<FaceResult>,
    private val resultFlow: MutableSharedFlow<FrameSource>?,
    private val phaseFlow: MutableStateFlow<SpaceBounds>,
    private val frameFlow: MutableSharedFlow<CameraEvent>,
    private val errorFlow: MutableSharedFlow<State>,
    private val retryCountFlow: MutableStateFlow<Int>,
    private val getLastResultFlow: MutableStateFlow<CropRegion>,
    private val alertFlow: MutableSharedFlow<Alert>,
    private val warningFlow: MutableSharedFlow<Warning>,
    private val faceStateFlow: MutableStateFlow<UpdateFaceState>,
    private val failureFlow: MutableSharedFlow<Outcome>,
    private val getSessionSource: MutableSharedFlow<Detection>,
    private val bitmapFlow: MutableStateFlow<Bitmap?>,
    private val getDetectionFlow: SharedFlow<FrameSource>,
    private val frameCaptureFlow: SharedFlow<CaptureUpdate>,
    private val getLatestResultFlow: StateFlow<Size?>,
    private val analysisSizeFlow: StateFlow<Size?>,
    private val getResultSnapshot: StateFlow<ScreenOrientation?>,
    private val getHintFlowState: StateFlow<ScreenOrientation>,
    private val getHintFlow: StateFlow<Boolean>,
    private val errorsFlow: SharedFlow<Throwable>,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ManagedScope(job, dispatcher), SessionState {

    // Number of frames seen so far by processFrame
    private var frameCounter = 0

    private val detectorConfig = resourceLoader.extra
    // Used in three places: published on retryCountFlow, sent in each Detection.Found, and passed
    // to processFrame as the frame number at which it waits on frameProcessor.
    private val retryCount = detectorConfig.frameCount

    // These calls run in this order, but the launched ones only queue coroutines, so the two
    // tryEmit values are set before any collector or the initial alert runs.
    init {
        publishRetryCount()
        publishQualityParameters()
        startFrameForwarding()
        startErrorCollector()
        showInitialAlert()
    }

    // Returns a read-only view of phaseFlow, which onRegionEvent updates.
    override fun getStateFlow(): StateFlow<SpaceBounds> {
        launch {
        }
        return phaseFlow.asStateFlow()
    }

    // Each call launches another collector on getDetectionFlow; all of them increment the same
    // frameCounter, and captureIndex is fixed per call.
    override fun getEvents(captureIndex: Int): SharedFlow<FaceResult> {
        launch {
            getDetectionFlow.collect { frame -> processFrame(frame, captureIndex, retryCount) }
        }
        return eventFlow.asSharedFlow()
    }

    // Resets the face state to NO_FACE.
    override suspend fun awaitReady() {
        faceStateFlow.emit(UpdateFaceState(CaptureState.NO_FACE))
    }

    // Shows the alert first, then emits a found detection marked true with the configured frame
    // count.
    override suspend fun awaitCapture(frame: FrameSource) {
        val tag = ClassNameHelper.simpleNameOf(this)
        alertFlow.emit(Alert.Shown)
        getSessionSource.emit(Detection.Found(frame, true, retryCount, null))
    }

    // Uses non-suspending tryEmit so it can run from plain callbacks; its result is ignored.
    override fun onError(e: JalleLorException) {
        val failure = Outcome.Failure2(e)
        failureFlow.tryEmit(failure)
    }

    // The state is emitted before the FINISHED check, so observers see FINISHED before the alert
    // is hidden.
    override suspend fun submitFrame(state: CaptureState) {
        faceStateFlow.emit(UpdateFaceState(state))
        if (state == CaptureState.FINISHED) {
            alertFlow.emit(Alert.Hidden)
        }
    }

    override fun setRatio(d: Double, d1: Double) {
        launch {
        }
    }

    // Stores both rectangles as the latest crop region, hides the warning, and dismisses it as
    // well when isEnabledB is true.
    override fun onFrameBounds(rect: Rect, rectF: RectF) {
        launch {
            getLastResultFlow.emit(CropRegion(rect, rectF))
            warningFlow.emit(Warning.Visibility(false))
            if (readinessChecker.isEnabledB()) warningFlow.emit(Warning.Dismiss)
        }
    }

    override fun onRegionEvent(
        rect: Rect?,
        spaceBounds: SpaceBounds,
        targetDetails: TargetDetails?,
        cropBounds: RegionMapper.CropBounds
    ) {
        // The phase only changes when isEnabledB is true; rect, targetDetails and cropBounds are
        // not read.
        val enabled = readinessChecker.isEnabledB()
        if (enabled) {
            launch {
                phaseFlow.emit(spaceBounds)
            }
        }
    }

    override fun doStop() {
        captureSession.stop()
    }

    // Routes uncaught coroutine errors through onError, wrapped with the app context, so they
    // reach failureFlow.
    override fun handleCoroutineException(e: Throwable) {
        onError((LocalizedCauseException(appContext, e)))
    }

    private fun publishRetryCount() {
        retryCountFlow.tryEmit(retryCount)
    }

    private fun publishQualityParameters() {
        // A null payload emits nothing, leaving errorFlow unchanged.
        val parameters = resourceLoader.payload
        if (parameters != null) {
            errorFlow.tryEmit(State.QualityFramesState(parameters))
        }
    }

    private fun startFrameForwarding() {
        launch {
            // When resultFlow is null, frames are still collected but dropped.
            getDetectionFlow.collect { frame -> resultFlow?.emit(frame) }
        }
    }

    private fun startErrorCollector() {
        launch {
            errorsFlow.collect { e -> onError(LocalizedCauseException(appContext, e)) }
        }
    }

    private fun showInitialAlert() {
        launch {
            alertFlow.emit(Alert.Shown)
        }
    }

    // Counts frames; waits on the frame processor at readyIndex and captures a bitmap at captureIndex
    private suspend fun processFrame(frame: FrameSource, captureIndex: Int, readyIndex: Int) {
        // Example: retryCount 5 and captureIndex 8 make frame 5 suspend on awaitNext, delaying
        // later frames, and frame 8 publish a bitmap. If both numbers match, the wait comes first.
        // The counter never resets, so a number of zero or less is never reached.
        frameCounter++
        if (frameCounter == readyIndex) {
            frameProcessor.awaitNext()
        }
        if (frameCounter == captureIndex) {
            if (resourceLoader.enabled) {
                val orientation = getResultSnapshot.value
                // With no orientation yet, this frame's bitmap is skipped and not retried, because
                // the counter moves past captureIndex.
                if (orientation != null) {
                    bitmapFlow.emit(BitmapOps.rotateBitmap(frame.getLatestFrame(), orientation))
                }
            }
        }
    }
}
