// Stand-in for the liveness SDK's server, which can't be had here. It takes the SDK's WebSocket on
// this machine and speaks the SDK's protobuf messages: each binary frame is read as an Envelope,
// answered with an Envelope that carries an AckMessage for the same sequence number (its message
// says how many payload bytes arrived), and a CLIENT_ABORT envelope closes the socket.
package liveness.server

import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.ServerSocket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.readUTF8Line
import io.ktor.utils.io.writeStringUtf8
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.RawWebSocket
import io.ktor.websocket.close
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LivenessServer(port: Int = 0) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val selector = SelectorManager(Dispatchers.IO)
    private val server: ServerSocket = runBlocking {
        aSocket(selector).tcp().bind(InetSocketAddress("localhost", port))
    }

    /** The envelopes received, in order. */
    val received: MutableList<Envelope> = Collections.synchronizedList(mutableListOf())

    val port: Int get() = (server.localAddress as InetSocketAddress).port

    /** The URL that the SDK's server setting takes to reach this server. */
    val url: String get() = "ws://localhost:$port/"

    fun start(): LivenessServer {
        scope.launch {
            while (true) {
                val socket = server.accept()
                launch { serve(socket) }
            }
        }
        return this
    }

    private suspend fun serve(socket: io.ktor.network.sockets.Socket) {
        val input = socket.openReadChannel()
        val output = socket.openWriteChannel(autoFlush = true)
        // The HTTP upgrade: read the request's headers, answer with the accept key of RFC 6455
        var key: String? = null
        while (true) {
            val line = input.readUTF8Line() ?: return
            if (line.isEmpty()) break
            val (name, value) = line.split(":", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
            if (name.equals("Sec-WebSocket-Key", ignoreCase = true)) key = value
        }
        if (key == null) {
            output.writeStringUtf8("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n")
            socket.close()
            return
        }
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        output.writeStringUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n")

        val session = RawWebSocket(input, output, coroutineContext = scope.coroutineContext)
        for (frame in session.incoming) {
            if (frame !is Frame.Binary) continue
            val envelope = Envelope.parseFrom(frame.data)
            received += envelope
            if (envelope.type == EnvelopeType.CLIENT_ABORT) {
                session.close(CloseReason(CloseReason.Codes.NORMAL, "client abort"))
                break
            }
            session.send(Frame.Binary(true, reply(envelope).toByteArray()))
        }
        socket.close()
    }

    private fun reply(envelope: Envelope): Envelope {
        val ack = AckMessage.newBuilder()
            .setSequenceNumber(envelope.sequenceNumber)
            .setMessage(
                Value.newBuilder().setStructValue(
                    Struct.newBuilder().putFields(
                        "received", Value.newBuilder().setNumberValue(envelope.payload.size().toDouble()).build()
                    )
                ).build()
            )
            .build()
        return Envelope.newBuilder()
            .setSequenceNumber(envelope.sequenceNumber)
            .setPayload(ack.toByteString())
            .build()
    }

    fun stop() {
        scope.cancel()
        server.close()
        selector.close()
    }

    companion object {
        /** Runs the stand-in on the port that the `rp_cloud` setting names (8089), or the given one. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LivenessServer(args.getOrNull(0)?.toInt() ?: 8089).start()
            println("Liveness server stand-in listening on ${server.url}")
            Thread.currentThread().join()
        }
    }
}
