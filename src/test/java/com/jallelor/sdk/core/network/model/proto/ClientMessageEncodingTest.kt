/*
 * Pins the wire bytes of the client protobuf messages. ClientStart, ClientLux and ClientTelemetry
 * each carry a Struct payload in field 1, and ClientQualityFrame carries raw frame bytes in field
 * 1. The ClientLogEnum value map resolves wire numbers. Each message is built, serialized and
 * parsed back, so both builder and parser are exercised.
 */
package com.jallelor.sdk.core.network.model.proto

import com.google.protobuf.ByteString
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLogEnum
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass.ClientLux
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart
import com.jallelor.sdk.core.network.model.proto.ClientTelemetryOuterClass.ClientTelemetry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ClientMessageEncodingTest {
    /**
     * A small Struct holding a string and a number; its serialized size is under 128, so the
     * length prefix asserted below fits in one varint byte.
     */
    private val payload = Struct.newBuilder()
        .putFields("sessionId", Value.newBuilder().setStringValue("s-1").build())
        .putFields("lux", Value.newBuilder().setNumberValue(312.5).build())
        .build()

    @Test
    fun structPayloadMessagesRoundTripThroughTheirParsers() {
        // Three passes show that the same payload encodes to the same bytes each time.
        repeat(3) {
            val start = ClientStart.newBuilder().setPayload(payload).build().toByteArray()
            val lux = ClientLux.newBuilder().setPayload(payload).build().toByteArray()
            val telemetry = ClientTelemetry.newBuilder().setPayload(payload).build().toByteArray()

            // field 1, length-delimited, then the Struct's own bytes
            assertArrayEquals(byteArrayOf(0x0a, payload.serializedSize.toByte()) + payload.toByteArray(), start)
            assertEquals(payload, ClientStart.parseFrom(start).payload)
            assertTrue(ClientStart.parseFrom(start).hasPayload())
            assertEquals(payload, ClientLux.parseFrom(lux).payload)
            assertTrue(ClientLux.parseFrom(lux).hasPayload())
            assertEquals(payload, ClientTelemetry.parseFrom(telemetry).payload)
        }
        // Empty input parses to a default message whose payload field is unset.
        assertFalse(ClientStart.parseFrom(ByteArray(0)).hasPayload())
    }

    @Test
    fun qualityFrameCarriesTheFrameBytes() {
        val frame = ByteString.copyFrom(byteArrayOf(1, 2, 3, -1))
        val encoded = ClientQualityFrame.newBuilder().setFrame2(frame).build().toByteArray()

        // 0x0a is field 1 with wire type 2 (length-delimited), followed by length 4 and the four
        // bytes, where -1 is the byte 0xff.
        assertArrayEquals(byteArrayOf(0x0a, 4, 1, 2, 3, -1), encoded)
        assertEquals(frame, ClientQualityFrame.parseFrom(encoded).frame)
    }

    @Test
    fun logLevelsResolveByWireNumber() {
        val map = ClientLogEnum.internalGetValueMap()

        assertEquals(ClientLogEnum.ERROR, map.findValueByNumber(ClientLogEnum.ERROR.number))
        // Number 0 resolves to LOG, while an undefined number such as 7 gives null instead of
        // throwing, so callers must handle null.
        assertEquals(ClientLogEnum.LOG, map.findValueByNumber(0))
        assertNull(map.findValueByNumber(7))
    }
}
