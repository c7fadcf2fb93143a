package com.jallelor.sdk.core.flowscreen

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The completion is taken for the callers' sake; the coroutine machinery passes its own to invoke
internal class EmitFalseContinuation(
    private val outer: CameraActivity,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Each run emits false to the outer's state flow, whatever scope is passed in.
        outer.stateFlow.emit(false)
    }
}
