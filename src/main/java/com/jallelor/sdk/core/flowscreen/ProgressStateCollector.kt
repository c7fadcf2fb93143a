package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class ProgressStateCollector(private val controller: CameraActivity){
    suspend operator fun invoke(scope: CoroutineScope) {
        // Emits only once both flows have a value; only progress of exactly 1f counts, 0.999f does
        // not.
        ForwardingBooleanFlow(combine(controller.progressFlow, controller.stateFlow) { progress, state ->
            Pair(state, progress == 1f)
        }).collect(SignalFlowCollector(controller))
    }
}
