/*
 * Reads and writes ULongArray element by element as inline Longs. LongArrayBuilder holds the
 * values during decoding until they become the final array.
 */
package serial.unsigned

import decoding.CompositeDecoder
import decoding.CompositeEncoder

object ULongArraySerializer : PrimitiveArraySerializer<ULong, ULongArray, LongArrayBuilder>(ULongSerializer) {

    override fun empty(): Any {
        return ULongArray(0)
    }

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: LongArrayBuilder) {
        val element = decoder.decodeInlineElement(descriptor, index).decodeLong()
        builder.ensureCapacity()
        builder.data[builder.size++] = element
    }

    override fun collectionSize(value: ULongArray): Int {
        return value.size
    }

    override fun writeContent(encoder: CompositeEncoder, value: ULongArray, size: Int) {
        for (i in 0 until size) {
            // toLong keeps all 64 bits, so values above Long.MAX_VALUE are written as negative
            // Longs and come back intact through toULong.
            encoder.encodeInlineElement(descriptor, i).encodeLong(value[i].toLong())
        }
    }

    override fun toBuilder(value: ULongArray): LongArrayBuilder {
        return LongArrayBuilder().apply {
            // asLongArray exposes the existing storage without copying, so data and value share
            // one array until ensureCapacity allocates a new one. For example, a 3-element input
            // gets a new 10-slot array.
            data = value.asLongArray()
            size = value.size
            ensureCapacity(10)
        }
    }
}
