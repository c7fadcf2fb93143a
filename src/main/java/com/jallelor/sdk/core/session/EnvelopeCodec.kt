/*
 * Encodes each outgoing record as an Envelope and decodes each incoming one. extractBytes sets the
 * sequence number to index and fills the payload through messageOf, which maps the record's
 * subtype to a protobuf message. wrapBytes reads the ack inside an envelope's payload. An abort
 * record is the only one with no payload; it goes out with the type CLIENT_ABORT instead.
 */
package com.jallelor.sdk.core.session

import com.google.gson.Gson
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.jallelor.sdk.core.encoding.ByteWrapper
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass.ClientLux
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart
import com.jallelor.sdk.core.network.model.proto.ClientTelemetryOuterClass.ClientTelemetry
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.EnvelopeType
import com.jallelor.sdk.core.record.Record
import com.jallelor.sdk.core.record.Result

/**
 * The router's wire format: each record goes out as an [Envelope] numbered with its request id and
 * carrying the record's protobuf message; each envelope from the server carries an [AckMessage],
 * read back as the [Result.IndexedResult] of the request it answers.
 */
internal class EnvelopeCodec : ByteWrapper {

    override fun extractBytes(record: Record, index: Int): ByteArray {
        // Only the sequence number is always set; the type stays ENVELOPE_TYPE_UNSPECIFIED (0) for
        // every record except an abort.
        val envelope = Envelope.newBuilder().setSequenceNumber(index)
        if (record is Record.Label) {
            // A Label takes this branch before messageOf, so the error that messageOf raises for a
            // Label is never reached from here.
            envelope.setType(EnvelopeType.CLIENT_ABORT)
        } else {
            envelope.setPayload(messageOf(record).toByteString())
        }
        return envelope.build().toByteArray()
    }

    override fun wrapBytes(bytes: ByteArray): Result {
        // parseFrom throws InvalidProtocolBufferException on bytes that do not form an envelope,
        // and an empty payload parses as a default AckMessage.
        val envelope = Envelope.parseFrom(bytes)
        val ack = AckMessage.parseFrom(envelope.payload.toByteArray())
        // For example, envelope 7 carrying an ack for request 3 gives IndexedResult(3, message,
        // 7).
        return Result.IndexedResult(ack.sequenceNumber, ack.message, envelope.sequenceNumber)
    }

    /**
     * JSON-based records become Structs through ProtoJsonConverter, raw frame bytes are copied
     * into ClientQualityFrame, and a Sample becomes an ack message.
     */
    private fun messageOf(record: Record): MessageLite = when (record) {
        is Record.Payload -> ClientStart.newBuilder().setPayload(ProtoJsonConverter.parseStruct(record.json.toString())).build()
        is Record.JsonHolder -> telemetry(record.json.toString())
        is Record.ByteHolder ->
            ClientLux.newBuilder().setPayload(ProtoJsonConverter.parseStruct(ProtoJsonConverter.sessionToJson(record.stream).toString())).build()
        is Record.BytesHolder -> ClientQualityFrame.newBuilder().setFrame2(ByteString.copyFrom(record.bytes)).build()
        is Record.Capture -> ClientQualityFrame.newBuilder().setFrame2(ByteString.copyFrom(record.data)).build()
        is Record.Sample -> ProtoJsonConverter.createAckMessage(record.time, record.index)
        is Record.CameraHolder -> telemetry(Gson().toJson(record.camera))
        is Record.SessionHolder -> telemetry(Gson().toJson(record.session))
        is Record.Label -> error("an abort carries no message")
    }

    private fun telemetry(json: String): MessageLite =
        ClientTelemetry.newBuilder().setPayload(ProtoJsonConverter.parseStruct(json)).build()
}
