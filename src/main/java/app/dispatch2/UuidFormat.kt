/*
 * Checks for a hyphen at a given index, and writes chosen bytes of a Long, most significant first,
 * as two bytes each taken from a lookup table.
 */
package app.dispatch2

internal fun String.checkHyphenAt(position: Int) {
  require(this[position] == '-') {
    ("Expected '-' (hyphen) at index $position, but was '${this[position]}'")
  }
}

private const val LOW_BYTE_MASK = 0x0000_0000_0000_00FFL

internal fun writeHexLong(value: Long, dst: ByteArray, offset: Int, groupStart: Int, groupEnd: Int) {
  var pos = offset
  // groupStart 0 and groupEnd 8 cover all eight bytes, writing 16 bytes from offset.
  for (i in 7 - groupStart downTo 8 - groupEnd) {
    val byte = (value shr (i shl 3)) and LOW_BYTE_MASK
    val bytes = kotlin.text.e_2.a[byte.toInt()]
    dst[pos++] = (bytes shr 8).toByte()
    dst[pos++] = bytes.toByte()
  }
}
