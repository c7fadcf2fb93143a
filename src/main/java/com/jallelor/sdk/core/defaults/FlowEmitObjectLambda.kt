package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.CoroutineScope

/**
 * Emits [State.Idle] to the event flow of the owning [CaptureResult2].
 */
internal class FlowEmitObjectLambda(
    private val owner: CaptureResult2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Emitting may suspend; invoke returns only once Idle has been handed to the flow.
        CaptureResult2.eventFlow(owner).emit(State.Idle)
    }
}
