package com.jallelor.sdk.core.liveness

import com.jallelor.sdk.api.JalleLor
import state.State

/**
 * As a data class, two values are equal only when both session and state are equal.
 */
data class SessionState(
	val session: JalleLor.Session,
	val state: State,
)
