/*
 * Adapts a java.util.Random supplied by subclasses to Kotlin's Random, calling delegate() again
 * for each value.
 */
package random

import kotlin.random.Random

abstract class DelegatingRandom : Random() {

    abstract fun delegate() : java.util.Random

    /**
     * Keeps the top bitCount bits of a 32-bit value. The mask is all ones for a positive bitCount
     * and zero for 0, where the shift by 32 would otherwise return the whole value.
     */
    override fun nextBits(bitCount: Int): Int = (delegate().nextInt().toUInt() shr (32 - bitCount) and ((-bitCount shr 31).toUInt())).toInt()

    override fun nextInt(): Int = delegate().nextInt()

    override fun nextLong(): Long = delegate().nextLong()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { delegate().nextBytes(it) }
}
