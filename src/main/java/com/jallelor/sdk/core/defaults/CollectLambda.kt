package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

// Collects the true values of the holder's state flow into a collector bound to the holder.
internal fun StateHolder.collectLambda(): suspend CoroutineScope.() -> Unit = {
    ForwardingFlow(stateFlow).collect(
        BooleanFlowCollector(this@collectLambda)
    )
}
