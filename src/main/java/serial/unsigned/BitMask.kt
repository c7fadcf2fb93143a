/*
 * Precomputes bit masks for a descriptor's elements, with set bits marking positions beyond
 * elementsCount that have no element. The first 64 positions live in bits, and any further
 * positions use one Long of bitMasks per 64.
 */
package serial.unsigned

import app.callbacks.ReadIfAbsent
import serial.descriptors.ElementDescriptor

class BitMask(val descriptor: ElementDescriptor, val readIfAbsent: ReadIfAbsent) {
    var bits: Long = 0L
    val bitMasks: LongArray

    init {
        val elementsCount = descriptor.elementsCount
        if (elementsCount > Long.SIZE_BITS) {
            // For example, 100 elements give (99 ushr 6) = 1 extra word, and the remainder 100 and
            // 63 = 36 sets bits 36 to 63 of that word.
            val bitMasksCount = (elementsCount - 1) ushr 6
            bitMasks = LongArray(bitMasksCount)
            val remainder = elementsCount and 0x3F
            if (remainder != 0) {
                bitMasks[bitMasksCount - 1] = -1L shl remainder
            }
        } else {
            bitMasks = EMPTY
            // a shift by 64 would wrap to 0, so a full mask is written out as 0
            bits = if (elementsCount != Long.SIZE_BITS) -1L shl elementsCount else 0L
        }
    }

    companion object {
        val EMPTY = LongArray(0)
    }
}
