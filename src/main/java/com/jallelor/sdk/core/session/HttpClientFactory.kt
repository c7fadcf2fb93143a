package com.jallelor.sdk.core.session

import B9.H_2
import B9.J_2
import B9.N_2
import B9.S_2
import B9.T_2
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.pinning.CertificatePins
import com.jallelor.sdk.core.websocket.WebSocketClient
import java.util.concurrent.TimeUnit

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
        clientBuilder.v = millis.toInt()

        val client = N_2(clientBuilder)
        val request = buildRequest(webSocketUrl)

        return WebSocketClient(client, request)
    }

    private fun buildPinner(webSocketUrl: String, options: ClientOptions.Callback): N_2.a_2 {
        // Duplicate pin values collapse in the set; with no pins the builder is returned without a
        // pinner.
        val pins = options.getPins().map { it.getValue() }.toSet()

        return when {
            pins.isEmpty() -> N_2.a_2()
            else -> {
                val pinnedBuilder = N_2.a_2()
                val host = parseHost(webSocketUrl)
                val certificatePinner = CertificatePins.CertificatePin(host, pins).toPinner()
                // A different pinner resets the builder's dependent state
                if (certificatePinner != pinnedBuilder.t) {
                    pinnedBuilder.z = null
                }
                pinnedBuilder.t = certificatePinner
                pinnedBuilder
            }
        }
    }

    /**
     * Build the Request to be used in a WebSocket call.
     */
    private fun buildRequest(webSocketUrl: String): T_2 {
        var url = webSocketUrl

        // Replace web socket schemes with their HTTP counterparts
        if (url.startsWith("ws:", true)) {
            url = "http:" + url.substring(3)
        } else if (url.startsWith("wss:", true)) {
            url = "https:" + url.substring(4)
        }

        val urlBuilder = J_2()
        urlBuilder.c(null, url)
        val httpUrl = urlBuilder.a()

        val requestBuilder = S_2()
        requestBuilder.a = httpUrl
        val headers = requestBuilder.c
        H_2.a("User-Agent")
        H_2.b("native-face", "User-Agent")
        headers.a("User-Agent", "native-face")
        return requestBuilder.a()
    }
}
