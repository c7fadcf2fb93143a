package com.jallelor.sdk.core.flowscreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class ProgressStateCollector(private val controller: CameraActivity){
    suspend operator fun invoke(scope: CoroutineScope) {
        // Emits only once both flows have a value: true while progress is set and state is not.
        ForwardingBooleanFlow(combine(controller.progressFlow, controller.stateFlow, BooleanPairSuspendLambda()))
            .collect(SignalFlowCollector(controller))
    }
}
