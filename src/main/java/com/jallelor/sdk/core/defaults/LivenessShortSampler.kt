/*
 * Implements ShortSampler for the liveness session on top of ManagedScope, and takes the liveness
 * collaborators, CaptureSession3 among them, when it is built. awaitShort completes at once with
 * Unit, doStop adds no teardown, and failures in its coroutines go to the flow coordinator.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.CameraEventListener
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.ColorSequence
import com.jallelor.sdk.core.state.ReturnCallback
import com.jallelor.sdk.core.state.Scheduler
import com.jallelor.sdk.core.state.SessionState
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.ShortSampler
import kotlinx.coroutines.Job

/**
 * The liveness session's sampler, built with the session's liveness collaborators. Its failures go
 * to the flow coordinator, as the coordinator's own do.
 */
internal class LivenessShortSampler(
    private val context: Context,
    settingsStore: SettingsStore,
    colorSequence: ColorSequence,
    listener: CameraEventListener,
    scheduler: Scheduler,
    returnCallback: ReturnCallback,
    captureSession: CaptureSession3,
    private val flowCoordinator: SessionState,
    cameraController: CameraController,
    sessionConfig: SessionConfig,
    job: Job,
) : ManagedScope(job), ShortSampler {

    /**
     * Does not suspend: any time and flag give Unit back immediately.
     */
    override suspend fun awaitShort(time: Long, flag: Boolean): Any? = Unit

    override fun doStop() {}

    override fun handleCoroutineException(e: Throwable) {
        // The context wrap happens first, so onError receives a LocalizedCauseException rather
        // than the raw Throwable.
        flowCoordinator.onError(LocalizedCauseException(context, e))
    }
}
