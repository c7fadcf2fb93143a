package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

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
