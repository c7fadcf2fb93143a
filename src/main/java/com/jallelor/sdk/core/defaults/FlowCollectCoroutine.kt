/*
 * Feeds each non-null state from the controller into a ValueFlowCollector, suspending until the
 * flow ends.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal class FlowCollectCoroutine(private val controller: CameraId) {

    private lateinit var scope: CoroutineScope

    suspend operator fun invoke(scope: CoroutineScope) {
        this.scope = scope

        // Repeats are judged by reference, so an equal but new object still passes.
        controller.stateFlow()
            .filterNotNull()
            .distinctUntilChanged { prev, next -> prev === next }
            .collect(ValueFlowCollector(scope, controller))
    }
}
