/*
 * Handles each indexed result delivered to the owning session by passing its source to
 * Outcome.getAlertFlow with the session's context and settings store; a Success hands its snapshot
 * to the listener and then the Initializer, while a Failure reports its exception to the listener.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.liveness.Initializer
import com.jallelor.sdk.core.protocol.Outcome
import com.jallelor.sdk.core.record.Result

internal class ResultDispatcher(private val owner: SocketSession) : (Result.IndexedResult) -> Unit {

    override fun invoke(p1: Result.IndexedResult) {
        handleMessage(p1)
    }

    private fun handleMessage(message: Result.IndexedResult) {
        SocketSession.TAG
        val context = owner.context
        val settingsStore = owner.settingsStore
        // Any Outcome other than Success or Failure falls to the else branch and is dropped
        // without notifying the listener.
        when (val outcome = Outcome.getAlertFlow(
            context = context,
            settingsStore = settingsStore,
            jsonValue = message.source
        )) {
            is Outcome.Success -> {
                // Callbacks get the snapshot before the Initializer is started with it.
                owner.sessionStateListener.onSnapshot(outcome.snapshot)
                Initializer.start(outcome.snapshot)
            }
            is Outcome.Failure -> owner.sessionStateListener.onException(outcome.exception)
            else -> Unit
        }
    }
}
