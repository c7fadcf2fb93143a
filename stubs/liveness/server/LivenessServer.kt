// Stand-in for the liveness SDK's server, which can't be had here. It takes the SDK's WebSocket on
// this machine and speaks the SDK's protobuf messages: each binary frame is read as an Envelope,
// answered with an Envelope that carries an AckMessage for the same sequence number (its message
// says how many payload bytes arrived; a session's start, a ClientStart with the client's metadata,
// is answered with the session's config instead), and a CLIENT_ABORT envelope closes the socket.
package liveness.server

import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import com.jallelor.sdk.core.session.ProtoJsonConverter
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
import org.json.JSONObject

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
        val metadata = runCatching { ClientStart.parseFrom(envelope.payload).payload }.getOrNull()
        val ack = AckMessage.newBuilder()
            .setSequenceNumber(envelope.sequenceNumber)
            .setMessage(
                if (metadata?.containsFields("token") == true) sessionConfig(metadata)
                else Value.newBuilder().setStructValue(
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

    /**
     * The config of the session that [metadata] starts: named for its token, tagged with the client's
     * platform, labelled with its device model and aliased with its app; one flash per sequence, the
     * colours drawn from the token's digest. The rest are this server's settings for a verification.
     */
    private fun sessionConfig(metadata: Struct): Value {
        val client = metadata.fieldsMap.mapValues { it.value.stringValue }
        val token = client.getValue("token")
        val colours = MessageDigest.getInstance("SHA-256").digest(token.toByteArray()).take(8)
            .map { listOf(mapOf("type" to "flash", "colour" to "rgbcym1"[(it.toInt() and 0xff) % 7].toString())) }
        val config = mapOf(
            "name" to token, "header" to "verify", "kind" to colours, "label" to client["model"],
            "tag" to client.getValue("platform"), "meta" to "LIVENESS", "alias" to client["app_id"],
            "enabled" to true, "visible" to true, "active" to true, "cached" to false,
            "level" to mapOf("captureStatus" to "AVC", "video_bitrate" to 2_000_000, "frame_rate" to 30, "i_frame_interval" to 1),
            "limit" to mapOf(
                "flashRateScaleFactor" to 1.0, "framesPerFlash" to 3, "calibrationFlashes" to 2, "prependFlashCount" to 2,
                "appendFlashCount" to 1, "lowerFlashDurationLimit" to 100, "upperFlashDurationLimit" to 300,
                "minMillisDebounce" to 50, "maxMillisDebounce" to 200
            ),
            "extra" to mapOf(
                "locoUpdateInterval" to 0.1, "frameCount" to 10, "finalDistanceFromTarget" to 0.1, "finalSizeRatio" to 0.6,
                "weightsVector" to listOf(1.0, 1.0, 1.3), "vectorProgressScale" to 1.0, "finalSizeErrorFromTarget" to 0.1,
                "largeFaceThreshold" to 0.8, "frameSelectionWindow" to 5, "maximumMotionUpdatesPerCheckpoint" to 10,
                "faceOffset" to 0.0, "minLargerTarget" to 0.6, "maxSmallerTarget" to 0.4, "cropRectScale" to 1.2,
                "enableLongerLAPause" to false, "durationOfPause" to 0
            ),
            "handler" to mapOf("gateCount" to 3, "durationSeconds" to 5, "dispatch" to 100),
            "payload" to mapOf("mih" to 480, "mnw" to 360, "mah" to 1920, "mxw" to 1080, "mar" to 0.2)
        )
        return Value.newBuilder().setStructValue(ProtoJsonConverter.parseStruct(JSONObject(config).toString())).build()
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
