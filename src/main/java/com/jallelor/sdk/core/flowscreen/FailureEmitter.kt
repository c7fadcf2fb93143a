/*
 * Reports a failure by emitting a Failure2 outcome into the owning CameraActivity's session event
 * flow when invoked.
 */
package com.jallelor.sdk.core.flowscreen

import com.jallelor.sdk.api.exception.LocalizedResourceException
import com.jallelor.sdk.core.state.Outcome2 as Outcome

import kotlinx.coroutines.CoroutineScope

internal class FailureEmitter(
    private val ownerActivity: CameraActivity
) {

    operator suspend fun invoke(coroutineScope: CoroutineScope) {
        // The wrapped exception is built from the activity itself.
        ownerActivity.sessionHandler.eventFlow.emit(
            Outcome.Failure2(LocalizedResourceException(ownerActivity))
        )
    }
}
