package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CameraEventListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The liveness capture that the liveness sampler is handed: the capture's reports go to listener,
 * its updates to updates and its failures to errors.
 */
internal class CaptureSession3(
    private val listener: CameraEventListener,
    private val updates: MutableSharedFlow<CaptureState>,
    private val errors: MutableSharedFlow<Throwable>,
    private val job: Job,
)
