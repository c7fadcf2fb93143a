/*
 * Serializes ULong as its signed Long bit pattern through an inline descriptor named kotlin.ULong,
 * so ULong.MAX_VALUE is written as -1 and restored by toULong.
 */
package serial.unsigned

import serialization.core.KSerializer
import decoding.Decoder
import decoding.Encoder

object ULongSerializer : KSerializer<ULong> {
    override val descriptor: CameraPreviewController = GeneratedSerializerUtils.inlineDescriptor("kotlin.ULong", LongSerializer)
    override fun deserialize(decoder: Decoder): ULong = decoder.decodeInline(descriptor).decodeLong().toULong()
    override fun serialize(encoder: Encoder, value: ULong) = encoder.encodeInline(descriptor).encodeLong(value.toLong())
}
