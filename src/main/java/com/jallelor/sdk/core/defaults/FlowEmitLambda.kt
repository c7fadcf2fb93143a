package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.State
import kotlinx.coroutines.CoroutineScope

/**
 * Emits a [State.ExposureLocked] carrying [enabled] to the event flow of the
 * owning [CaptureResult2].
 */
internal class FlowEmitLambda(
    private val owner: CaptureResult2,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Collectors receive the enabled value fixed at construction; every call re-emits that
        // same flag.
        CaptureResult2.eventFlow(owner).emit(State.ExposureLocked(enabled))
    }
}
