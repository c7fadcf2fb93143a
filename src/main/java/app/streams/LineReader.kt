/*
 * Reads lines without buffering ahead, so the stream can be handed to another reader positioned at
 * the next line's first byte.
 */
package app.streams

import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * Reads lines from a stream one byte at a time, so that nothing past the line is consumed. The
 * line break (LF or CRLF) is not part of the line; null means the stream ended before any byte.
 */
class LineReader(private val stream: InputStream) {
    fun readLine(): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = stream.read()
            if (b < 0) return if (line.size() == 0) null else line.toString(Charsets.UTF_8.name())
            if (b == '\n'.code) break
            line.write(b)
        }
        val bytes = line.toByteArray()
        // Only a CR right before the LF is dropped: "ab\r\n" gives "ab", while "ab\r" at end of
        // input keeps its CR.
        val end = if (bytes.isNotEmpty() && bytes.last() == '\r'.code.toByte()) bytes.size - 1 else bytes.size
        return String(bytes, 0, end, Charsets.UTF_8)
    }
}
