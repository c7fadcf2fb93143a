/*
 * Implements CameraController for the liveness session on top of ManagedScope, exposing the
 * streams and objects it is handed as its properties. Of its lifecycle hooks, only release does
 * anything: it pushes a null into surfaceTextureFlow. Failures in coroutines of its scope come
 * back on eventFlow as Failure2 outcomes wrapped with the context.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.Alert
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.DefaultValues
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.state.SyncFlags
import com.jallelor.sdk.core.state.UiState
import com.jallelor.sdk.core.state.event.UpdateFaceState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The camera screen's handle in a liveness session: the screen reads and posts through the
 * streams it is built with, which it shares with the session's other collaborators.
 */
internal class LivenessController(
    private val context: Context,
    alertActions: SharedFlow<Alert.Action>,
    alertEvents: SharedFlow<Alert.Event>,
    faceStates: StateFlow<UpdateFaceState?>,
    cropRegion: MutableStateFlow<CropRegion?>,
    settingsStore: SettingsStore,
    override val settings: ClientOptions,
    override val surfaceTextureFlow: MutableSharedFlow<SurfaceTexture>,
    override val integerEvents: MutableSharedFlow<Int>,
    override val frameCodec: FrameProcessor,
    override val sizeState: MutableStateFlow<Size>,
    override val integerState: MutableStateFlow<Int>,
    override val statusState: MutableStateFlow<ScreenOrientation2>,
    override val statusFlow: MutableStateFlow<ScreenOrientation2>,
    override val sizeFlow: StateFlow<Size>,
    override val stateFlow: StateFlow<CameraCapabilities>,
    override val eventFlow: MutableSharedFlow<Outcome2>,
    override val frameFlow: MutableSharedFlow<UiState>,
    override val stringState: StateFlow<String?>,
    override val strictState: StateListener,
    override val syncState: SyncFlags,
    job: Job,
) : ManagedScope(job), CameraController {

    /**
     * Reads the job held by ManagedScope, so the controller is active only while that job has
     * neither completed nor been cancelled.
     */
    override val isActive get() = job.isActive

    /**
     * A new DefaultValues for each controller rather than one taken from the session.
     */
    override val frameSource = DefaultValues()

    /**
     * prepare, reset, finish and doStop do nothing here. release can send null because its cast to
     * a nullable element type is not checked at run time, so null passes the flow's declared
     * non-null type. tryEmit keeps release from suspending.
     */
    override fun prepare() {}

    override fun reset() {}

    /** The screen is gone: like the stream hub's reset, a null surface closes the session's camera. */
    @Suppress("UNCHECKED_CAST")
    override fun release() {
        (surfaceTextureFlow as MutableSharedFlow<SurfaceTexture?>).tryEmit(null)
    }

    override fun finish() {}

    override fun doStop() {}

    /**
     * tryEmit does not suspend, so the non-suspending handler can report the failure directly.
     */
    override fun handleCoroutineException(e: Throwable) {
        eventFlow.tryEmit(Outcome2.Failure2(LocalizedCauseException(context, e)))
    }
}
