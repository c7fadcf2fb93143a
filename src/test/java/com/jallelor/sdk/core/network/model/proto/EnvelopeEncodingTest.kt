/*
 * Pins the protobuf encoding of AckMessage and Envelope. The ack helper builds an AckMessage
 * through two AckMessageBuilder.dispatch calls, the first setting the sequence number and the
 * second the Value message. The tests check exact bytes and parsed fields, an Envelope that
 * carries an ack as its payload, and how unknown or missing envelope types are read.
 */
package com.jallelor.sdk.core.network.model.proto

import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class EnvelopeEncodingTest {

    /**
     * A Value wrapping a Struct with received = 1700, used as every ack's message.
     */
    private val received = Value.newBuilder().setStructValue(
        Struct.newBuilder().putFields("received", Value.newBuilder().setNumberValue(1700.0).build())
    ).build()

    // The packed builder calls as ProtoJsonConverter.createAckMessage makes them.
    private fun ack(sequenceNumber: Int): AckMessage {
        // Starts from a fresh builder and the sequence number; the builder it returns is the one
        // the next call must chain from.
        val withSequence = AckMessage.AckMessageBuilder.dispatch(
            arrayOf<Any?>(AckMessage.newBuilder(), sequenceNumber), -1281949135, 1281949135, sequenceNumber
        ) as AckMessage.AckMessageBuilder
        // Takes the builder from the first call, the Value and that builder's identity hash, so it
        // only works after the sequence-number call.
        val withMessage = AckMessage.AckMessageBuilder.dispatch(
            arrayOf<Any?>(withSequence, received), -2006254687, 2006254688, System.identityHashCode(withSequence)
        ) as AckMessage.AckMessageBuilder
        return withMessage.build()
    }

    @Test
    fun ackRoutesSetSequenceNumberThenMessage() {
        val bytes = ack(5).toByteArray()

        // field 1 varint 5, then field 2 length-delimited holding the Value
        assertArrayEquals(byteArrayOf(0x08, 5, 0x12, received.serializedSize.toByte()) + received.toByteArray(), bytes)
        val parsed = AckMessage.parseFrom(bytes)
        assertEquals(5, parsed.sequenceNumber)
        assertTrue(parsed.hasMessage())
        assertEquals(received, parsed.message)
        // With only the varint field present, hasMessage is false, so an unset message can be told
        // apart from an empty one.
        assertFalse(AckMessage.parseFrom(byteArrayOf(0x08, 5)).hasMessage())
    }

    @Test
    fun envelopeWrapsAMessageWithItsTypeAndSequenceNumber() {
        // An ack with sequence number 3, serialized into the envelope's bytes payload, which is
        // field 3 with tag 0x1a.
        val payload = ack(3).toByteString()
        val bytes = Envelope.newBuilder()
            .setType(EnvelopeType.CLIENT_ABORT)
            .setSequenceNumber(300)
            .setPayload(payload)
            .build()
            .toByteArray()

        // 300 is a two-byte varint: 0xac 0x02
        assertArrayEquals(
            byteArrayOf(0x08, 1, 0x10, 0xac.toByte(), 0x02, 0x1a, payload.size().toByte()) + payload.toByteArray(),
            bytes
        )
        val parsed = Envelope.parseFrom(bytes)
        assertSame(EnvelopeType.CLIENT_ABORT, parsed.type)
        assertEquals(300, parsed.sequenceNumber)
        // The envelope keeps its payload as opaque bytes, and only the reader parses them as an
        // AckMessage.
        assertEquals(3, AckMessage.parseFrom(parsed.payload.toByteArray()).sequenceNumber)
    }

    @Test
    fun unknownAndMissingTypesReadSafely() {
        // Type number 9 has no constant, so the parser keeps it as UNRECOGNIZED instead of
        // failing.
        assertSame(EnvelopeType.UNRECOGNIZED, Envelope.parseFrom(byteArrayOf(0x08, 9)).type)
        // With no type field the enum takes its zero value, which reads as
        // ENVELOPE_TYPE_UNSPECIFIED.
        assertSame(EnvelopeType.ENVELOPE_TYPE_UNSPECIFIED, Envelope.parseFrom(ByteArray(0)).type)
        assertSame(EnvelopeType.CLIENT_ABORT, EnvelopeType.internalGetValueMap().findValueByNumber(1))
    }
}
