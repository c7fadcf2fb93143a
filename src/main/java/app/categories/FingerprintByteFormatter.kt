/*
 * Formats one byte as two uppercase hex digits, e.g. -1 gives FF.
 */
package app.categories

internal object FingerprintByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): String = String.format("%02X", byte)
}
