package app.lookup

import java.nio.charset.StandardCharsets

/**
 * Binary search over a buffer of sorted, newline-separated lines.
 */
class SortedLineSearch {
    /**
     * Returns the line that equals the words of [strings] from [stringIndex] on, joined with '.'.
     * Returns null if line not found.
     */
    fun findEntry(
        indexBuffer: ByteArray,
        strings: Array<ByteArray>,
        stringIndex: Int,
    ): String? {
        var from = 0
        var to = indexBuffer.size
        while (from < to) {
            // mid may point anywhere inside a line, so its bounds are found by scanning both ways.
            val mid = (from + to) / 2

            var lineStartInd = mid
            // search back to the start of the line
            while (lineStartInd > -1 && indexBuffer[lineStartInd] != '\n'.code.toByte()) {
                lineStartInd--
            }
            lineStartInd += 1
            var lineEndInd = lineStartInd + 1
            // Every line must be non-empty and end with '\n', including the last, or this runs
            // past the buffer.
            while (indexBuffer[lineEndInd] != '\n'.code.toByte()) {
                lineEndInd++
            }
            val size = lineEndInd - lineStartInd
            var stringInd = stringIndex
            var charInd = 0
            var nextIndexStringInd = 0
            var nextIndex = false
            var res = 0
            while (true) {
                val stringByte: Int
                if (nextIndex) {
                    // dot between words
                    stringByte = '.'.code
                    nextIndex = false
                } else {
                    // Masked to 0..255 so bytes compare unsigned; lines must be sorted in that
                    // order.
                    stringByte = strings[stringInd][charInd].toInt() and 0xFF
                }
                // The query is matched as the words joined by dots, e.g. ["com", "example"] from
                // index 0 against "com.example".
                res = stringByte - (indexBuffer[lineStartInd + nextIndexStringInd].toInt() and 0xFF)
                if (res != 0) {
                    // exit
                    break
                }
                nextIndexStringInd++
                charInd++
                if (nextIndexStringInd == size) {
                    // exit
                    break
                }
                // handle end of each word
                if (strings[stringInd].size == charInd) {
                    if (stringInd == strings.size - 1) {
                        // exit
                        break
                    }
                    stringInd++
                    nextIndex = true
                    // Set to -1 so that, after the dot is compared, the increment below lands on
                    // the next word's first byte.
                    charInd = -1
                }
            }
            // A negative result means the query sorts before this line.
            if (res < 0) {
                // new right bound
                to = lineStartInd - 1
            } else if (res > 0) {
                // new left bound
                from = lineEndInd + 1
            } else {
                // compared part is equal, compare the remaining lengths
                val lineCharsLeft = size - nextIndexStringInd
                // Counts query bytes not yet compared, from the current word to the last.
                var resultChars = strings[stringInd].size - charInd
                for (ind2 in stringInd + 1..<strings.size) {
                    resultChars += strings[ind2].size
                }
                // When one side is a prefix of the other, the shorter one sorts first.
                if (resultChars < lineCharsLeft) {
                    to = lineStartInd - 1
                } else if (resultChars > lineCharsLeft) {
                    from = lineEndInd + 1
                } else {
                    // The returned text excludes the trailing '\n'.
                    return String(indexBuffer, lineStartInd, lineEndInd - lineStartInd, StandardCharsets.UTF_8)
                }
            }
        }
        // Reached when the search range is empty, including for an empty buffer.
        return null
    }
}
