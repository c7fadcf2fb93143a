/*
 * Collects frame events and, for each one, runs a new CollectContinuation on the main dispatcher
 * against the capture session.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event2
import com.jallelor.sdk.core.util.ScopeNames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class SourceCollector(
    private val scope: CoroutineScope,
    private val source: CaptureSession2,
): FlowCollector<Event2.FrameEvent> {
    override suspend fun emit(value: Event2.FrameEvent) {
        ScopeNames.nameOf(scope)
        // emit suspends until this block finishes, so the upstream flow waits for each action.
        withContext(Dispatchers.Main) {
            CollectContinuation(value, source).invoke()
        }
    }
}
