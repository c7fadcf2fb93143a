package com.jallelor.sdk.core.defaults

/**
 * The options of a session. The connection reads its settings through [Callback].
 */
class ClientOptions {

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
