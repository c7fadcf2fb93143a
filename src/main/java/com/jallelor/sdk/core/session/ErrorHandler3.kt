/*
 * Relays channel callbacks to the owning session. Opening reports detection to the session's state
 * listener, and text and binary payloads go to the session's handlers. An error becomes a printed
 * LocalizedStringException that is passed to the listener, and closing ends the session.
 */
package com.jallelor.sdk.core.session

import com.jallelor.sdk.api.exception.LocalizedStringException
import com.jallelor.sdk.core.sync.Channel2

/**
 * Forwards the events of a [Channel2] to the [SocketSession] it was created for.
 */
class ErrorHandler3(socketSession: SocketSession) : Channel2.Listener {
    private var owner: SocketSession = socketSession

    override fun onOpen() {
        owner.sessionStateListener.onDetected()
    }

    override fun onClose() {
        finishSession()
    }

    override fun onError(message: String) {
        reportError(message)
    }

    override fun onMessage(message: String) {
        owner.handleMessage(message)
    }

    override fun onData(data: ByteArray) {
        owner.handleData(data)
    }

    private fun reportError(message: String) {
        val exception = LocalizedStringException(owner.context, message)
        exception.printStackTrace()
        owner.sessionStateListener.onException(exception)
    }

    private fun finishSession() {
        // The router's scheduler is stopped before the listener receives onComplete.
        owner.router.stopScheduler()
        owner.sessionStateListener.onComplete()
    }
}
