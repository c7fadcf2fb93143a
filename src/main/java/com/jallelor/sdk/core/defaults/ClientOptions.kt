/*
 * Wraps an ApiClient and serves it two ways: whole, and as a Callback view that reads the client
 * again on every call.
 */
package com.jallelor.sdk.core.defaults

import app.liveness.ApiClient

/**
 * The options of a session: the client's configuration that the session was created with. The
 * camera reads it whole, and the connection reads its settings through [Callback].
 */
class ClientOptions(private val client: ApiClient) {

    /**
     * Returns the wrapped instance itself, not a copy.
     */
    fun captureOptions(): ApiClient = client

    /**
     * The client's timeout and certificate pins. The client's unset timeout (-1) is 0: no timeout.
     */
    @Suppress("UNCHECKED_CAST")
    fun eventOptions(): Callback = object : Callback {
        // Any negative value becomes 0, not only -1: for example, -5 gives 0 and 30 stays 30.
        override fun getTimeoutSecs(): Int = client.timeoutSeconds.coerceAtLeast(0)

        // The whole list is cast at once, so its elements are not checked here.
        override fun getPins(): List<StringDecoder> = client.messages as List<StringDecoder>
    }

    /**
     * What the connection to the liveness server reads: its timeout in seconds and the
     * certificate pins of the server.
     */
    interface Callback {
        fun getTimeoutSecs(): Int

        fun getPins(): List<StringDecoder>
    }

    /**
     * One certificate pin: the base64 SHA-256 hash of a server certificate's public key.
     */
    class StringDecoder(private val value: String) {
        fun getValue(): String = value
    }
}
