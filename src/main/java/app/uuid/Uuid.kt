/*
 * Represents a 128-bit identifier as two signed longs, with equality on both halves, an ordering
 * that treats each half as unsigned, and a 36-character hyphenated text form built byte by byte.
 */
package app.uuid

import app.dispatch2.writeHexLong
import java.io.Serializable

class Uuid(
    val mostSignificantBits: Long,
    val leastSignificantBits: Long
) : Comparable<Uuid>, Serializable {
    companion object {
        /**
         * Both halves are zero, so under the unsigned ordering it sorts before every other Uuid.
         */
        val NIL = Uuid(0L, 0L)
    }

    override fun compareTo(other: Uuid): Int {
        // Both halves are compared as unsigned values
        val cmp1 = mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
        return if (cmp1 != 0) {
            cmp1
        } else {
            leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false
        return mostSignificantBits == other.mostSignificantBits &&
                leastSignificantBits == other.leastSignificantBits
    }

    override fun hashCode(): Int {
        return (mostSignificantBits xor leastSignificantBits).hashCode()
    }

    override fun toString(): String {
        // Dashes at 8, 13, 18 and 23 leave runs of 8, 4, 4, 4 and 12 hex characters, which fill
        // all 36 bytes.
        val chars = ByteArray(36)

        writeHexLong(mostSignificantBits, chars, 0, 0, 4)
        chars[8] = '-'.code.toByte()
        writeHexLong(mostSignificantBits, chars, 9, 4, 6)
        chars[13] = '-'.code.toByte()
        writeHexLong(mostSignificantBits, chars, 14, 6, 8)
        chars[18] = '-'.code.toByte()
        writeHexLong(leastSignificantBits, chars, 19, 0, 2)
        chars[23] = '-'.code.toByte()
        writeHexLong(leastSignificantBits, chars, 24, 2, 8)

        return chars.decodeToString()
    }
}
