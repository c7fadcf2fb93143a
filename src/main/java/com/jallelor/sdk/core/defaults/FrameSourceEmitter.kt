package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import kotlinx.coroutines.CoroutineScope

internal class FrameSourceEmitter(
    private val frameSource: FrameSource?,
    private val cameraPreviewPresenter: Session
) {
    // Emits the frame source to the presenter's camera state flow when one is present
    suspend operator fun invoke(scope: CoroutineScope) {
        // With a null frame source this emits nothing and leaves the presenter's camera state
        // untouched.
        frameSource?.let { it ->
            cameraPreviewPresenter.errorState.emit(it)
        }
    }
}
