package com.jallelor.sdk.core.liveness

import com.jallelor.sdk.api.JalleLor

/** The UI state that [SessionController] last published, with the session it belongs to. */
data class SessionUiState(val session: JalleLor.Session, val state: JalleLor.UIState?) {
    /** The public UI state; a state not yet set reads as [JalleLor.UIState.Custom]. */
    fun mapped(): JalleLor.UIState = state ?: JalleLor.UIState.Custom
}
