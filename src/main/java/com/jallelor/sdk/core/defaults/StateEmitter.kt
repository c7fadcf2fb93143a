/*
 * Maps step events to UI state: a CAMERA_ON step posts Idle to the controller's states, and every
 * other step is ignored.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Event2
import kotlinx.coroutines.flow.FlowCollector

class StateEmitter(private val outer: SessionController) : FlowCollector<Event2.Step> {
    override suspend fun emit(value: Event2.Step) {
        when(value) {
            Event2.Step.CAMERA_ON -> outer.states.post(SessionController.UiState.Idle)
            else -> {
                // ignore
            }
        }
    }
}
