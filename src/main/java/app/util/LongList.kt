/*
 * Grows a LongArray on demand and counts only the first size slots as content, so equality,
 * hashing and text ignore spare capacity.
 */
package app.util

import java.util.Arrays
import kotlin.math.max

/**
 * A simple list of Long values.
 */
internal class LongList(initialBufferSize: Int) {

    var elements = if (initialBufferSize == 0) LongArray(0) else LongArray(initialBufferSize)
    var size = 0

    fun add(record: Long) {
        if (elements.size < size + 1) {
            // When full, the array grows by half (10 becomes 15) but never to less than size + 1,
            // so an empty buffer grows to 1.
            elements = Arrays.copyOf(elements, max(size + 1, elements.size * 3 / 2))
        }
        elements[size++] = record
    }

    override fun equals(other: Any?): Boolean {
        if (other is LongList && other.size == size) {
            for (i in 0 until size) {
                if (elements[i] != other.elements[i]) return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = 0
        // Each element's hash is weighted by the same 31 whatever its position, so the same values
        // in another order give the same hash.
        for (i in 0 until size) result += elements[i].hashCode() * 31
        return result
    }

    override fun toString(): String {
        return (0 until size).joinToString(
            separator = ", ",
            prefix = "[",
            postfix = "]"
        ) { elements[it].toString() }
    }
}
