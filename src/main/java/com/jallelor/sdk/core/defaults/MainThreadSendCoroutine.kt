/*
 * Maps one emit request to a face state and applies it to the controller; ValueFlowCollector runs
 * this on the main dispatcher.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.checks.FaceState
import com.jallelor.sdk.core.state.Event2
import com.jallelor.sdk.core.state.toFaceState
import kotlinx.coroutines.CoroutineScope

internal class MainThreadSendCoroutine(
    private val controller: CameraId,
    private val config: Event2.EmitRequest
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val mapped: FaceState = toFaceState(config)
        controller.applyFaceState(mapped)
    }
}
