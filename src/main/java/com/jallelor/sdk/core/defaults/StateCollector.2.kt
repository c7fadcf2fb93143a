package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.checks.CaptureState
import com.jallelor.sdk.core.state.FaceStateFactory
import com.jallelor.sdk.core.state.events.BooleanIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Collects [BooleanIntState] updates, converts each non-null one into a [CaptureState]
 * and hands it to [LivenessController.applyCaptureState] on the main dispatcher.
 */
class StateCollector(
    private val scope: CoroutineScope,
    private val handler: LivenessController,
) : FlowCollector<BooleanIntState?> {

    override suspend fun emit(value: BooleanIntState?) {
        // Null updates are skipped, so the controller receives nothing for them.
        value?.let {
            ClassNameHelper.nameOf(scope)
            // Emit suspends until the main-dispatcher call returns, so states are applied one at a
            // time, in emission order.
            withContext(Dispatchers.Main) {
                handler.applyCaptureState(FaceStateFactory.toCaptureState(it))
            }
        }
    }
}
