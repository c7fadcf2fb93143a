/*
 * Declares a pull-style decoder: callers read primitives, strings, enums, inline values or
 * structures one at a time, and serializers drive these reads.
 */
package decoding

import serial.descriptors.ElementDescriptor
import serialization.core.KSerializer

interface Decoder {

    fun decodeBoolean(): Boolean

    fun decodeByte(): Byte

    fun decodeShort(): Short

    fun decodeChar(): Char

    fun decodeInt(): Int

    fun decodeLong(): Long

    fun decodeFloat(): Float

    fun decodeDouble(): Double

    fun decodeString(): String

    fun decodeNotNullMark(): Boolean

    fun decodeEnum(enumDescriptor: ElementDescriptor): Int

    fun decodeInline(inlineDescriptor: ElementDescriptor): Decoder

    fun beginStructure(descriptor: ElementDescriptor): CompositeDecoder

    /**
     * The default passes this decoder to the deserializer and returns its result.
     */
    fun <T> decodeSerializable(deserializer: KSerializer<T>): T = deserializer.deserialize(this)

}
