/*
 * Turns one byte into two uppercase hex digits, such as 10 into 0A.
 */
package app.categories

internal object HashByteFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): String = String.format("%02X", byte)
}
