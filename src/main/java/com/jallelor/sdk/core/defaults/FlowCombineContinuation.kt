/*
 * Collects a capture session's status and event streams together, skipping null statuses, and
 * passes each status-event pair with the given index to the session's processStatus.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowCombine

/**
 * Suspends the calling coroutine until the combined flow completes or is cancelled, because
 * collect runs in place.
 */
internal suspend fun CoroutineScope.collectCombinedFlow(
    owner: CaptureSession,
    index: Int
) {
    val statusFlow = owner.statusFlow
    val eventFlow = owner.eventFlow

    statusFlow
        .filterNotNull()
        .flowCombine(eventFlow) { status, event ->
            status to event
        }
        .collect { (status, event) ->
            owner.processStatus(status, event, index)
        }
}
