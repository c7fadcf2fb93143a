/*
 * Wires camera frames to a liveness analyzer and reports its score, label and preview through
 * FrameSource. Once the camera and session config flows both hold values, a FrameAnalyzer is
 * built, and it is rebuilt whenever either flow changes. Events are handed to a ResultCollector,
 * and state changes and coroutine errors go out on stateEvents. The light sensor runs from
 * construction until doStop.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import app.liveness.ApiClient
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.analysis.FrameAnalyzer
import com.jallelor.sdk.core.analysis.FrameProcessor
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.checks.CaptureHolder
import com.jallelor.sdk.core.defaults.ScopedLifecycle as FrameListener
import com.jallelor.sdk.core.display.SessionConfig as DisplaySessionConfig
import com.jallelor.sdk.core.face2.FaceDetection
import com.jallelor.sdk.core.liveness.ScoreCalculator
import com.jallelor.sdk.core.sensor.LightSensorListener
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.FrameSource
import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class CaptureResult2(
    private val context: Context,
    private val sessionConfig: StateFlow<SessionConfig?>,
    private val stateEvents: MutableSharedFlow<State>,
    private val camera: StateFlow<CameraApi?>,
    private val events: SharedFlow<Event>,
    private val settings: DisplaySessionConfig,
    private val apiClient: ApiClient,
    job: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ManagedScope(job, dispatcher), FrameSource {
    /**
     * Stays null until both camera and sessionConfig have emitted a non-null value, so the
     * FrameSource calls below return null until then.
     */
    var frameProcessor: FrameProcessor? = null
        private set
    private val LightSensor = LightSensorListener(context)
    private val ScopedLifecycle = FrameListener(this)

    init {
        // combine emits once both filtered flows have a value and again whenever either one
        // changes, so a new camera or a new config replaces the analyzer.
        launch {
            camera.filterNotNull()
                .combine(sessionConfig.filterNotNull()) { cameraApi, config -> cameraApi to config }
                .collect { createFrameProcessor() }
        }
        // Every event from the shared flow goes to a ResultCollector built with this instance, for
        // as long as this scope is alive.
        launch { events.collect(ResultCollector(this@CaptureResult2)) }
        LightSensor.start()
    }

    // Builds the analyzer once both the camera and the session config are available
    private fun createFrameProcessor() {
        // Reads the current values rather than the combined pair, and keeps the old analyzer if
        // either has since gone null.
        val cameraApi = camera.value ?: return
        val config = sessionConfig.value ?: return
        frameProcessor = FrameAnalyzer(
            context,
            cameraApi,
            config.toDisplayConfig(),
            ScopedLifecycle,
            ScoreCalculator(settings),
            apiClient,
        )
    }

    override fun getScore(): Double? = frameProcessor?.score

    /**
     * Progress comes from the light sensor's level, not from the analyzer, so it has a value even
     * before any analyzer exists.
     */
    override fun getProgress(): Float = LightSensor.lightLevel

    override fun getMessage(): String? = frameProcessor?.label

    override fun getPreview(): Bitmap? = frameProcessor?.bitmap

    override fun convertFrame(image: Bitmap, yuvResult: FaceDetection?): CaptureHolder? =
        frameProcessor?.processFrame(image, yuvResult)

    /**
     * The legacy camera's exposure lock: the analyzer's listener locks it for a face and unlocks it
     * when the face is gone or its time is up; the camera reports the change back (ExposureLockChanged).
     */
    suspend fun start() = stateEvents.emit(State.ExposureLocked(true))

    /**
     * Emits the given flag as it is, so stop(true) reports the lock as still held.
     */
    suspend fun stop(locked: Boolean) = stateEvents.emit(State.ExposureLocked(locked))

    override fun doStop() {
        LightSensor.stop()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        // Uses tryEmit because this method cannot suspend, so the error is dropped if the flow
        // cannot take it without suspending.
        stateEvents.tryEmit(State.ErrorState(throwable))
    }
}
