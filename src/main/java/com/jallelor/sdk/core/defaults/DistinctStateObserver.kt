/*
 * Collects the controller's state flow in the calling coroutine and hands each new state to a
 * StateCollector, which receives the given scope.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Collects the owner's flow, skipping consecutive equivalent values.
 */
internal class DistinctStateObserver(
    private val owner: LivenessController,
) {
    /**
     * Only consecutive repeats of the same instance are dropped, so an equal but distinct object
     * still reaches the collector; the call suspends until the flow completes.
     */
    suspend fun observe(coroutineScope: CoroutineScope) =
        owner.stateFlow()
            .distinctUntilChanged { old, new -> old === new }
            .collect(
                StateCollector(
                    coroutineScope = coroutineScope,
                    owner = owner
                )
            )
}
