/*
 * Forwards both listener callbacks unchanged to the static SessionController, events to emitEvent
 * and UI states to updateUiState, keeping no state of its own.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.state.StateListener

internal class UiStateHandler: StateListener {
    override fun onEvent(event: State) {
        SessionController.emitEvent(event)
    }

    override fun onUiState(newState: JalleLor.UIState) {
        SessionController.updateUiState(newState)
    }
}
