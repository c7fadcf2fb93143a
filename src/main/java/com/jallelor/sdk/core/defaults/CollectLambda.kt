package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import kotlinx.coroutines.CoroutineScope

// Collects the true values of the holder's state flow into a collector bound to the holder.
internal fun StateHolder.collectLambda(): suspend CoroutineScope.() -> Unit = {
    ForwardingFlow(stateFlow).collect(
        BooleanFlowCollector(this@collectLambda)
    )
}

// Runs the controller's step for each frame and passes the frame on unchanged.
internal suspend fun SessionController.collectLambda(
    enabled: Boolean,
    frame: FrameSource,
): FrameSource {
    // The step always finishes before the same frame goes downstream.
    doRun()
    return frame
}
