package com.jallelor.sdk.core.liveness

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.flow2.State
import jallelor.Cancelled
import jallelor.Connected
import jallelor.Error
import jallelor.Failure
import jallelor.Processing
import jallelor.Request
import jallelor.Starting
import jallelor.Success

/**
 * As a data class, two values are equal only when both session and state are equal.
 */
data class SessionState(
	val session: JalleLor.Session,
	val state: State,
) {
	/** The public state: the session starts at Idle, is connected once Ready (and after Finished, which is not final), and processes while in Progress. */
	fun toRequest(): Request = when (state) {
		is State.Idle -> Starting
		is State.Ready, is State.Finished -> Connected
		is State.Progress -> Processing(state.progress, state.message)
		is State.Success -> Success
		is State.Failing -> Failure(state.inner.reason)
		is State.Canceled -> Cancelled
		is State.Failed -> Error(state.error)
	}
}
