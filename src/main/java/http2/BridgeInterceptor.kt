/*
 * Sends one HTTP request over an exchange and builds the network response from what the server
 * returns. respond writes the headers and, for methods that allow a body, may wait on "Expect:
 * 100-continue" before streaming the body. It then finishes the request, reads the response
 * headers, skips an informational block, attaches a body and checks a few protocol rules. A
 * request-side IOException that the exchange has marked as failed is held, so the response can
 * still be read; if that read also fails, both errors surface together.
 */
package http2

import app.helpers.BufferFactory
import conn.ShutdownException
import http.NoOpCallListener
import http.ResponseSource
import net.Call
import net.CountingSink
import net.ServerConnection
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import stream.BufferedByteSink
import util.CollationTable
import java.io.IOException
import java.net.ProtocolException

class BridgeInterceptor : ResponseSource {
    override fun respond(port: RealInterceptorChain): Response {
        val exchange = port.exchange!!
        val request = port.request
        val requestBody = request.body
        // Taken before any bytes are written, and reused as sentRequestAtMillis for every header
        // block built below.
        val sentAt = System.currentTimeMillis()

        // Set while the listener has not yet been told that response headers are being read
        var headersEventPending = false
        var responseBuilder: Response.Builder? = null
        var requestError: IOException? = null
        try {
            headersEventPending = true
            exchange.writeHeaders(request)
            val permitsBody = HttpMethods.permitsBody(request.method)
            val listener = exchange.listener as NoOpCallListener
            val codec = exchange.codec as RequestCodec
            val call = exchange.call as Call
            if (permitsBody && requestBody != null) {
                if ("100-continue".equals(
                        request.header("Expect"),
                        ignoreCase = true
                    )
                ) {
                    try {
                        codec.flushRequest()
                    } catch (ioException: IOException) {
                        listener.requestFailed(call, ioException)
                        exchange.onFailure(ioException)
                        throw ioException
                    }
                    // A null result means the body should still be sent; a non-null builder is
                    // already the server's answer, so the body is skipped.
                    responseBuilder = exchange.readHeaders(true)
                    listener.responseHeadersStart(call)
                    headersEventPending = false
                }
                if (responseBuilder == null) {
                    val contentLength = requestBody.contentLength()
                    listener.requestBodyStart(call)
                    val sink = codec.createRequestBody(request, contentLength)
                    val bufferedSink: BufferedByteSink = BufferFactory.buffer(CountingSink(exchange, sink, contentLength))
                    requestBody.writeTo(bufferedSink)
                    bufferedSink.close()
                } else {
                    // No request body is written in this branch; on a connection without HTTP/2,
                    // the connection also stops taking new exchanges.
                    call.messageDone(exchange, true, false, null)
                    if ((exchange.connection as ServerConnection).http2Connection == null) {
                        codec.connection().noNewExchanges()
                    }
                }
            } else {
                call.messageDone(exchange, true, false, null)
            }

            try {
                codec.finishRequest()
            } catch (ioException: IOException) {
                listener.requestFailed(call, ioException)
                exchange.onFailure(ioException)
                throw ioException
            }
        } catch (ioException: IOException) {
            // Only a failure the exchange has recorded is held back, and never a
            // ShutdownException. The code still goes on to read a response, which is returned if
            // it arrives.
            if (ioException is ShutdownException) throw ioException
            if (!exchange.hasFailure) throw ioException
            requestError = ioException
        }

        val responseError: IOException = try {
            if (responseBuilder == null) {
                responseBuilder = exchange.readHeaders(false)!!
                if (headersEventPending) {
                    (exchange.listener as NoOpCallListener).responseHeadersStart(exchange.call as Call)
                    headersEventPending = false
                }
            }
            responseBuilder.request = request
            responseBuilder.handshake = (exchange.connection as ServerConnection).handshake
            responseBuilder.sentRequestAtMillis = sentAt
            responseBuilder.receivedResponseAtMillis = System.currentTimeMillis()
            var networkResponse = responseBuilder.build()

            var code = networkResponse.code
            val call = exchange.call as Call
            val listener = exchange.listener as NoOpCallListener
            // An informational status other than 101, such as 100 or 103, is followed by another
            // header block, so one more block is read and replaces it.
            if (code == 100 || code in 102..199) {
                val continueBuilder = exchange.readHeaders(false)!!
                if (headersEventPending) {
                    listener.responseHeadersStart(call)
                }
                continueBuilder.request = request
                continueBuilder.handshake = (exchange.connection as ServerConnection).handshake
                continueBuilder.sentRequestAtMillis = sentAt
                continueBuilder.receivedResponseAtMillis = System.currentTimeMillis()
                networkResponse = continueBuilder.build()
                code = networkResponse.code
            }

            listener.responseHeadersEnd(call, networkResponse)

            // A 101 response gets CollationTable.emptyBody instead of a body opened from the
            // exchange.
            networkResponse = if (code == 101) {
                networkResponse.newBuilder()
                    .apply { body = CollationTable.emptyBody }
                    .build()
            } else {
                val responseBody = exchange.openBody(networkResponse)
                networkResponse.newBuilder()
                    .apply { body = responseBody }
                    .build()
            }

            // "close" in either the request's or the response's Connection header, in any letter
            // case, stops the connection from taking new exchanges.
            if ("close".equals(
                    networkResponse.request.header("Connection"),
                    ignoreCase = true
                ) || "close".equals(Response.g("Connection", networkResponse), ignoreCase = true)
            ) {
                (exchange.codec as RequestCodec).connection().noNewExchanges()
            }

            // A missing body counts as −1 and passes. A 204 with Content-Length 5 throws "HTTP 204
            // had non-zero Content-Length: 5", which the catch below turns into responseError.
            if ((code == 204 || code == 205) &&
                networkResponse.body?.contentLength() ?: -1L > 0L
            ) {
                throw ProtocolException("HTTP $code had non-zero Content-Length: ${networkResponse.body?.contentLength()}")
            }

            return networkResponse
        } catch (ioException: IOException) {
            ioException
        }

        // When both sides failed, the request error is thrown with the response error attached as
        // suppressed; otherwise the response error is thrown alone.
        if (requestError != null) {
            requestError.addSuppressed(responseError)
            throw requestError
        }
        throw responseError
    }
}
