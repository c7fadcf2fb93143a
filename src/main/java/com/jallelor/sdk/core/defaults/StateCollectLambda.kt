package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the session's state flow, wrapped in a derived flow, into the session's state collector.
 */
internal suspend fun CaptureSession.collectStates() {
    // The flow and the collector are both built from this same session.
    StateFlowWrapper(stateFlow).collect(PortraitOrientationCheckWrapper(this))
}

internal class StateCollectLambda(
    private val owner: LivenessController
) {

    /**
     * Suspends while owner.stateFlow is collected; each call builds a new StateSyncCollector bound
     * to the given scope.
     */
    suspend operator fun invoke(scope: CoroutineScope) = owner.stateFlow.collect(
        StateSyncCollector(scope, owner)
    )
}
