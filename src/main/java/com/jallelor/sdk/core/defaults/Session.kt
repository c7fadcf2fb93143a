/*
 * Sets up a camera capture session when it is constructed. It starts collecting texture events,
 * then opens a camera connection for lenses chosen from the client's camera type. It publishes
 * that connection's preview sizes, API and capabilities to the shared camera session and state
 * flows, and only then starts collecting state events. doStop defers releasing the held surface
 * texture to a callback registered on the camera. Coroutine failures become error commands that
 * carry the context.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import app.liveness.ApiClient
import app.liveness.CameraType
import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.core.animation2.FrameTimer
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.CameraConnection
import com.jallelor.sdk.core.camera2.CameraConnectionFactory
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.display.SessionConfig
import com.jallelor.sdk.core.liveness.ScoreCalculator
import com.jallelor.sdk.core.module.CaptureModule
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

internal class Session(
    internal val context: Context,
    facingState: MutableStateFlow<CameraCapabilities?>,
    internal val previewSize: MutableStateFlow<Size?>,
    private val stateEvents: SharedFlow<State>,
    internal val commands: MutableSharedFlow<CameraEvent>,
    internal val errors: MutableSharedFlow<FrameSource>,
    internal val errorState: MutableStateFlow<FrameSource?>,
    private val cameraSession: CameraSession,
    apiTypeState: MutableStateFlow<CameraApi?>,
    private val textureEvents: SharedFlow<SurfaceTexture?>,
    internal val internalEvents: MutableSharedFlow<Event>,
    options: ApiClient,
    preferences: SessionConfig,
    scope: Job,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ManagedScope(scope, dispatcher), CaptureModule {

    internal val presenter = FrameTimer()

    /**
     * Released and cleared by doStop.
     */
    internal var surfaceTexture: SurfaceTexture? = null
    private val logger = CoroutineListener(this)

    internal val camera: CameraConnection

    init {
        // The collector receives this session and runs in the managed scope for the session's
        // lifetime.
        launch { textureEvents.collect(PreviewFrameCollector(this, this@Session)) }

        // FRONT yields only the front lens. Any other value yields EXTERNAL, then BACK, passed to
        // the factory as varargs in that order.
        val lensTypes = when (options.cameraType) {
            CameraType.FRONT -> arrayOf(LensFacing.FRONT)
            else -> arrayOf(LensFacing.EXTERNAL, LensFacing.BACK)
        }
        camera = CameraConnectionFactory(
            preferences, logger,
            ScoreCalculator(preferences), *lensTypes
        ).create(context)

        camera.previewSizes.forEach { size ->
            // per-size diagnostics: the values are read but not reported
            ClassNameHelper.simpleNameOf(this)
            size.width
            size.height
            size.height
            size.width
        }
        // Sizes and API are read from the connection just created, so these calls must follow
        // camera's assignment. On a MutableStateFlow, tryEmit always succeeds and replaces the
        // previous value.
        cameraSession.setPreviewSizes(camera.previewSizes)
        cameraSession.setApiType(camera.api)
        apiTypeState.tryEmit(camera.api)
        facingState.tryEmit(camera.capabilities)

        // Launched only after camera is assigned and its details published.
        launch { stateEvents.collect(EventCollector(this@Session)) }
    }

    /**
     * Hands the texture to the camera only. The surfaceTexture field, which doStop releases, is
     * left unchanged.
     */
    internal fun applySurfaceTexture(surfaceTexture: SurfaceTexture) {
        camera.setSurfaceTexture(surfaceTexture)
    }

    /**
     * Release runs inside the camera's registered callback rather than immediately. Nulling the
     * field means a later call finds nothing to release, and any exception thrown by release is
     * swallowed.
     */
    override fun doStop() {
        camera.registerCallback {
            try {
                surfaceTexture?.release()
                surfaceTexture = null
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    override fun handleCoroutineException(e: Throwable) {
        // On a MutableSharedFlow, tryEmit returns false instead of suspending when there is no
        // buffer room, so the error is lost in that case.
        commands.tryEmit(CameraEvent.Error(LocalizedContextException(context, e)))
    }
}
