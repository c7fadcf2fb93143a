package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.record.Result

internal class AckHandler(
    private val owner: SocketSession,
    private val flushPending: Boolean
) : (Result.IndexedResult) -> Unit {

    override fun invoke(result: Result.IndexedResult) {
        val tag = SocketSession.TAG
        val message = "Ack received: " + result.index
        // Counts the ack first, then always reports the current score; onFaceLost fires only
        // when flushPending is set.
        owner.router.checkValue()
        owner.sessionStateListener.run {
            onScore(owner.score)
            if (flushPending) onFaceLost()
        }
    }
}
