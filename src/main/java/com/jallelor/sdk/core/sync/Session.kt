/*
 * Adapts a WebSocketClient to the Channel2 interface by forwarding connect and send calls to the
 * transport and relaying socket events to a Channel2.Listener. Session keeps an open flag: connect
 * clears it, onOpen sets it, and onFailure and onClosing clear it. isConnected reports that flag,
 * which only changes through the SocketListener that setListener attaches.
 */
package com.jallelor.sdk.core.sync

import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.session.HttpClientFactory
import com.jallelor.sdk.core.websocket.WebSocketClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

@Suppress("DEPRECATION")
internal class Session(
    url: String,
    callback: ClientOptions.Callback,
    private val transport: WebSocketClient = createTransport(url, callback),
) : Channel2 {
    private lateinit var listener: Channel2.Listener
    /**
     * Reset on each connect, so isConnected stays false until onOpen fires for the new socket.
     */
    private var open: Boolean = false

    override fun connect(url: String) {
        open = false
        transport.connectCompat(url)
    }

    override fun setListener(listener: Channel2.Listener) {
        listen(listener)
    }

    override fun send(bytes: ByteArray) {
        sendBytesImpl(bytes)
    }

    override fun isConnected(): Boolean {
        return isOpen()
    }

    private fun listen(listener: Channel2.Listener) {
        this.listener = listener
        // The SocketListener holds this Session so its callbacks can update the open flag.
        transport.attachListenerCompat(SocketListener(this, listener))
    }

    private fun sendBytesImpl(bytes: ByteArray) {
        transport.sendBytesCompat(bytes)
    }

    private fun isOpen(): Boolean = open

    // Called once the socket reports it is open.
    private fun markOpen() {
        open = true
    }

    companion object {
        /**
         * Used only as the constructor default, so callers can pass their own WebSocketClient.
         */
        private fun createTransport(url: String, callback: ClientOptions.Callback): WebSocketClient =
            HttpClientFactory.connect(url, callback)
    }

    private class SocketListener(
        private val owner: Session,
        private val listener: Channel2.Listener,
    ) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            owner.markOpen()
            val scope = ClassNameHelper.simpleNameOf(this)
            listener.onOpen()
        }

        override fun onMessage(webSocket: WebSocket, message: ByteString) {
            super.onMessage(webSocket, message)
            // Only the ByteString overload is overridden, so text frames never reach the listener.
            listener.onData(message.toByteArray())
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            val scope = ClassNameHelper.simpleNameOf(this)
            val err = "Failure: ${t.localizedMessage}"
            val msg = t.message.orEmpty()
            // Clearing open before notifying means the listener sees isConnected as false inside
            // onError.
            owner.open = false
            LogHelper.error(ClassNameHelper.simpleNameOf(this), "Error: ${msg}", t)
            listener.onError(msg)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            // The listener can get onClose from both onClosing and onClosed.
            owner.open = false
            listener.onClose()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            val scope = ClassNameHelper.simpleNameOf(this)
            listener.onClose()
        }
    }
}
