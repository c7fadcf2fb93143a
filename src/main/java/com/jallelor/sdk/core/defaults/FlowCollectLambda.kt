/*
 * Collects the host's flow into a collector that forwards values back to the host.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class FlowCollectLambda(private val host: CameraId) {
    suspend operator fun invoke(scope: CoroutineScope) = with(host) {
        // Suspends until the flow completes or fails.
        createFlow().collect(ForwardingFlowCollector(host))
    }
}
