package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.state.StateListener
import x6.J_2

/**
 * Forwards each event and UI state straight to SessionController, with no filtering or buffering.
 */
internal class UiStateHandler: StateListener {
    override fun onEvent(event: J_2) {
        SessionController.processMessage(event)
    }

    override fun onUiState(newState: JalleLor.UIState) {
        SessionController.processUiState(newState)
    }
}
