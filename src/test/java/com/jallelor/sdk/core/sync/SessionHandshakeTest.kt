/*
 * Tests the Channel2 made by DefaultPromptFactory against a local LivenessServer at the raw
 * envelope level. The listener queues each callback as a marker or its data. The tests check that
 * connect opens the channel and that an envelope is answered with an ack envelope carrying the
 * same sequence number and the payload's byte count. They also check that a CLIENT_ABORT closes
 * the connection and that a stopped server gives an error.
 */
package com.jallelor.sdk.core.sync

import com.google.protobuf.ByteString
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionHandshakeTest {
    private val server = LivenessServer().start()
    private val events = LinkedBlockingQueue<Any>()

    /**
     * Binary frames arrive as a ByteArray and text as a String, so each test casts next() to the
     * kind it expects.
     */
    private val listener = object : Channel2.Listener {
        override fun onOpen() { events += "open" }
        override fun onData(data: ByteArray) { events += data }
        override fun onError(message: String) { events += "error: $message" }
        override fun onMessage(message: String) { events += message }
        override fun onClose() { events += "close" }
    }

    // The connection settings, as the session's caller hands them in
    private val options = object : ClientOptions.Callback {
        override fun getTimeoutSecs() = 10
        override fun getPins() = emptyList<ClientOptions.StringDecoder>()
    }

    private fun next(): Any = events.poll(10, TimeUnit.SECONDS) ?: "timeout"

    @After
    fun stop() = server.stop()

    @Test
    fun envelopesAreAcknowledgedAndAnAbortClosesTheSession() {
        // The channel comes back unconnected, as isConnected shows, and gets its listener before
        // connect so that the open callback is queued.
        val channel = DefaultPromptFactory().create(server.url, options)
        channel.setListener(listener)
        assertFalse(channel.isConnected())
        channel.connect(server.url)
        assertEquals("open", next())
        assertTrue(channel.isConnected())

        val payload = ByteString.copyFromUtf8("client start")
        // No type is set, so the envelope has the default type, with sequence number 7 and the 12
        // UTF-8 bytes of client start.
        channel.send(Envelope.newBuilder().setSequenceNumber(7).setPayload(payload).build().toByteArray())
        val reply = Envelope.parseFrom(next() as ByteArray)
        assertEquals(7, reply.sequenceNumber)
        val ack = AckMessage.parseFrom(reply.payload.toByteArray())
        assertEquals(7, ack.sequenceNumber)
        // received is the payload length, 12, held as a double in the ack's struct.
        assertEquals(payload.size().toDouble(), ack.message.structValue.fieldsMap.getValue("received").numberValue, 0.0)

        // An abort with no payload; the server closes the connection, which reaches the listener
        // as onClose.
        channel.send(Envelope.newBuilder().setType(EnvelopeType.CLIENT_ABORT).setSequenceNumber(8).build().toByteArray())
        assertEquals("close", next())
    }

    @Test
    fun aServerThatIsNotThereIsReportedAsAnError() {
        // The URL is read before stopping, so connect targets a port where nothing answers.
        val url = server.url
        server.stop()
        val channel = DefaultPromptFactory().create(url, options)
        channel.setListener(listener)
        channel.connect(url)
        // Only the error prefix is checked, because the message text comes from the networking
        // layer.
        assertTrue(next().toString().startsWith("error: "))
        assertFalse(channel.isConnected())
    }
}
