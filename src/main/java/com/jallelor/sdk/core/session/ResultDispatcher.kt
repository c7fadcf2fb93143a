package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.protocol.Outcome
import com.jallelor.sdk.core.record.Result
import com.jallelor.sdk.core.remote.Remote

internal class ResultDispatcher(private val owner: SocketSession) : (Result.IndexedResult) -> Unit {

    override fun invoke(p1: Result.IndexedResult) {
        handleMessage(p1)
    }

    private fun handleMessage(message: Result.IndexedResult) {
        SocketSession.TAG
        val context = owner.context
        val settingsStore = owner.settingsStore
        // Outcomes other than Success or Failure are dropped without notifying callbacks.
        when (val outcome = Outcome.getAlertFlow(
            context = context,
            settingsStore = settingsStore,
            jsonValue = message.source
        )) {
            is Outcome.Success -> {
                // Callbacks get the snapshot before Remote.connect is called with it.
                owner.sessionStateListener.onSnapshot(outcome.snapshot)
                Remote.connect(outcome.snapshot)
            }
            is Outcome.Failure -> owner.sessionStateListener.onException(outcome.exception)
            else -> Unit
        }
    }
}
