package com.jallelor.sdk.core.liveness

import app.liveness.CompletedState
import app.liveness.ErrorState
import app.liveness.ReadyState
import app.liveness.Request
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.flow2.State

/**
 * As a data class, two values are equal only when both session and state are equal.
 */
data class SessionState(
	val session: JalleLor.Session,
	val state: State,
) {
	/** The public state: a session that succeeded is completed, one that failed or was canceled is in error, any other is ready. */
	fun toRequest(): Request = when (state) {
		is State.Success -> CompletedState.INSTANCE
		is State.Failed, is State.Failing, is State.Canceled -> ErrorState.INSTANCE
		else -> ReadyState.INSTANCE
	}
}
