/*
 * Keeps one listener and one socket, and the order of calls matters: attach, then connect, then
 * send. The listener is captured when the socket opens, and sends before that do nothing.
 */
package com.jallelor.sdk.core.websocket

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

/**
 * The session's WebSocket: opens it with the client and request that HttpClientFactory built, and
 * hands its events to the attached listener.
 */
internal class WebSocketClient(private val client: OkHttpClient, private val request: Request) {
    /**
     * Starts as a listener that does nothing, so connecting before attaching drops every event.
     */
    private var listener: WebSocketListener = object : WebSocketListener() {}
    private var socket: WebSocket? = null

    fun attachListenerCompat(listener: WebSocketListener) {
        this.listener = listener
    }

    fun connectCompat(url: String) {
        // Copies the stored request with only its URL replaced, so its headers carry over.
        socket = client.newWebSocket(request.newBuilder().url(url).build(), listener)
    }

    fun sendBytesCompat(bytes: ByteArray) {
        socket?.send(bytes.toByteString())
    }
}
