/*
 * For each request, calls describe on the scope, sends NewTag, then applies the request on the
 * main thread.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.Event2
import com.jallelor.sdk.core.util.describe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ValueFlowCollector(
    private val scope: CoroutineScope,
    private val controller: CameraId
) : FlowCollector<Event2.EmitRequest> {
    override suspend fun emit(value: Event2.EmitRequest) {
        describe(scope)
        controller.sendEvent(AnimationSpec.ForEvent.NewTag)
        // Switching to Dispatchers.Main suspends emit until the face state is applied, so the next
        // request waits for it.
        withContext(Dispatchers.Main) {
            MainThreadSendCoroutine(controller, value).invoke(scope)
        }
    }
}
