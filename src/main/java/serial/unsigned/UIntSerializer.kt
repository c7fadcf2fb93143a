/*
 * Serializes UInt as its signed Int bit pattern through an inline descriptor named kotlin.UInt, so
 * 4294967295u is written as -1 and read back unchanged.
 */
package serial.unsigned

import serialization.core.KSerializer
import decoding.Decoder
import decoding.Encoder

object UIntSerializer : KSerializer<UInt> {
    override val descriptor: CameraPreviewController = GeneratedSerializerUtils.inlineDescriptor("kotlin.UInt", ReadSessionContinuation)
    override fun deserialize(decoder: Decoder): UInt = decoder.decodeInline(descriptor).decodeInt().toUInt()
    override fun serialize(encoder: Encoder, value: UInt) = encoder.encodeInline(descriptor).encodeInt(value.toInt())
}
