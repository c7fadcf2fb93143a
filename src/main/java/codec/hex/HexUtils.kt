/*
 * Turns bytes into uppercase hex text, two characters per byte.
 */
package codec.hex

object HexUtils {
    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    fun toHex(bytes: ByteArray?): String {
        // For a null array the result is the literal text "null".
        if (bytes == null) return "null"
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking drops the sign, so byte -1 becomes 255 and then "FF".
            val v = bytes[i].toInt() and 0xFF
            hexChars[i * 2] = HEX_DIGITS[v ushr 4]
            hexChars[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
        }
        return String(hexChars)
    }
}
