package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraCapabilities
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Stores each emitted pair in the owner and, if the owner has a collector, launches the collect lambda in the scope.
class ScopedFlowCollector(
    private val owner: StateHolder,
    private val scope: CoroutineScope,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value other than a Pair of these types throws ClassCastException.
        val (config, capabilities) = value as Pair<SessionConfig, CameraCapabilities>
        // The pair is stored before launching, so the launched lambda runs after it is set.
        StateHolder.setPair(owner, config, capabilities)
        val bs = StateHolder.getCollector(owner)
        if (bs != null) {
            // Launch does not wait, so emit returns before the lambda runs.
            scope.launch { ForwardingFlow(owner.stateFlow).collect(BooleanFlowCollector(owner)) }
        }
    }
}
