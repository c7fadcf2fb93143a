/*
 * Reports each exception to the owning session's state listener after wrapping it with the
 * session's context.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.api.exception.LocalizedCauseException

internal class ErrorHandler2(
    private val owner: SocketSession
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        owner.sessionStateListener.onException(
            LocalizedCauseException(owner.context, exception))
    }
}
