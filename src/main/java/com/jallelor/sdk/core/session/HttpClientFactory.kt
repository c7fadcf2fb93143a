package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.websocket.WebSocketClient
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

internal object HttpClientFactory {

    /**
     * Build a WebSocket client for the given URL, using the pins and timeout from the options.
     */
    fun connect(
        webSocketUrl: String,
        options: ClientOptions.Callback,
    ): WebSocketClient {
        val clientBuilder = buildPinner(webSocketUrl, options)
        val timeout = options.getTimeoutSecs().toLong()
        val unit = TimeUnit.SECONDS

        // Validate the timeout and store it on the client builder in milliseconds
        check(timeout >= 0L) { "timeout < 0" }
        check(unit != null) { "unit == null" }
        val millis = unit.toMillis(timeout)
        // The builder stores the timeout as an Int, so 30 s becomes 30000 ms; larger values are
        // rejected rather than overflowing.
        require(millis <= Int.MAX_VALUE) { "timeout too large." }
        // A positive timeout that converts to 0 ms is rejected, while a timeout of exactly 0
        // passes through as 0.
        require(millis != 0L || timeout <= 0L) { "timeout too small." }
        clientBuilder.callTimeout(millis, TimeUnit.MILLISECONDS)

        val client = clientBuilder.build()
        val request = buildRequest(webSocketUrl)

        return WebSocketClient(client, request)
    }

    private fun buildPinner(webSocketUrl: String, options: ClientOptions.Callback): OkHttpClient.Builder {
        // Duplicate pin values collapse in the set; with no pins the builder is returned without a
        // pinner.
        val pins = options.getPins().map { it.getValue() }.toSet()

        return when {
            pins.isEmpty() -> OkHttpClient.Builder()
            else -> {
                val pinnedBuilder = OkHttpClient.Builder()
                val host = parseHost(webSocketUrl)
                val certificatePinner = CertificatePinner.Builder().add(host, *pins.map { "sha256/$it" }.toTypedArray()).build()
                pinnedBuilder.certificatePinner(certificatePinner)
            }
        }
    }

    /**
     * Build the Request to be used in a WebSocket call.
     */
    private fun buildRequest(webSocketUrl: String): Request {
        var url = webSocketUrl

        // Replace web socket schemes with their HTTP counterparts
        if (url.startsWith("ws:", true)) {
            url = "http:" + url.substring(3)
        } else if (url.startsWith("wss:", true)) {
            url = "https:" + url.substring(4)
        }

        val httpUrl = url.toHttpUrl()

        return Request.Builder().url(httpUrl).addHeader("User-Agent", "native-face").build()
    }
}
