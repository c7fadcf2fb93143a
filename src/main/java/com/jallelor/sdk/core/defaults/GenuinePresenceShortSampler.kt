/*
 * Implements ShortSampler for the flashing session on top of ManagedScope, and takes the session's
 * flashing collaborators and shared streams when it is built. Its lifetime follows the job handed
 * to ManagedScope. Its own behaviour is small: awaitShort completes at once and doStop adds no
 * teardown. Failures raised in its coroutines leave through outcomes as Failure2 values wrapped
 * with the context.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.GuardedCounter
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.Awaiter
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.ColorSequence
import com.jallelor.sdk.core.state.Event2
import com.jallelor.sdk.core.state.FlashSequence
import com.jallelor.sdk.core.state.FrameListener
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.SampleRequester
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.ShortSampler
import com.jallelor.sdk.core.state.State
import com.jallelor.sdk.core.state.events
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The genuine-presence (flashing) session's sampler, built with the session's flashing
 * collaborators and streams. Its failures go out on the session's outcomes.
 */
internal class GenuinePresenceShortSampler(
    private val context: Context,
    settingsStore: SettingsStore,
    colorSequence: ColorSequence,
    feedbackController: Awaiter,
    captureController: com.jallelor.sdk.core.state.FrameSource,
    statusController: SampleRequester,
    frameListener: FrameListener,
    frameRecorder: FlashSequence,
    cameraController: CameraController,
    sessionConfig: SessionConfig,
    messageEvents: MutableSharedFlow<Message>,
    emitRequests: MutableStateFlow<Event2.EmitRequest?>,
    frameEvents: MutableSharedFlow<Event2.FrameEvent>,
    capturePayloads: MutableSharedFlow<Event2.CaptureEventPayload>,
    stateEvents: MutableSharedFlow<State>,
    frameCount: MutableStateFlow<Int?>,
    samplerState: MutableStateFlow<Boolean>,
    histograms: MutableStateFlow<Bitmap?>,
    private val outcomes: MutableSharedFlow<Outcome2>,
    detections: MutableSharedFlow<events>,
    previewBitmap: MutableStateFlow<Bitmap?>,
    cameraFrames: MutableSharedFlow<FrameSource>,
    steps: SharedFlow<Event2.Step>,
    keyPairSource: CameraSession,
    screenOrientation: StateFlow<ScreenOrientation2?>,
    flashmarkEvents: SharedFlow<FlashSequence.FlashmarkEvent>,
    guardedCounter: GuardedCounter,
    ready: StateFlow<Boolean>,
    errors: SharedFlow<Throwable>,
    job: Job,
) : ManagedScope(job), ShortSampler {

    /**
     * Returns Unit without suspending for any time and flag, so a caller's await resumes at once
     * and always gets Unit back.
     */
    override suspend fun awaitShort(time: Long, flag: Boolean): Any? = Unit

    /**
     * Stopping runs no work specific to this sampler.
     */
    override fun doStop() {}

    /**
     * Wraps the failure in LocalizedCauseException with the context. tryEmit does not suspend,
     * which fits this handler because it is not a suspend function. It reports through outcomes
     * rather than through the flow coordinator that LivenessShortSampler uses.
     */
    override fun handleCoroutineException(e: Throwable) {
        outcomes.tryEmit(Outcome2.Failure2(LocalizedCauseException(context, e)))
    }
}
