/*
 * Forwards each exception it receives to the owning session's state listener, wrapped in a
 * LocalizedCauseException together with the session's context.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.api.exception.LocalizedCauseException

internal class ExceptionDispatcher(private val owner: SocketSession) : (Exception) -> Unit {
    override fun invoke(p1: Exception) {
        owner.sessionStateListener.onException(
            LocalizedCauseException(owner.context, p1)
        )
    }
}
