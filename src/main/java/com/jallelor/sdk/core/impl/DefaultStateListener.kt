package com.jallelor.sdk.core.impl

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.state.StateListener

/**
 * Hands the session's states and UI states to the process's [SessionController], which publishes them
 * as the running session's state and UI state.
 */
internal class DefaultStateListener : StateListener {
    override fun onEvent(state: State) = SessionController.emitEvent(state)

    override fun onUiState(uiState: JalleLor.UIState) = SessionController.updateUiState(uiState)
}
