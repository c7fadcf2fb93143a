/*
 * Caps how many bytes a caller can take from a stream. Both read forms count down one shared
 * remaining length, so the stream is left just past the limit.
 */
package app.streams

import java.io.InputStream

/** Gives at most [length] bytes of [stream], and leaves the rest of it unread. */
class LengthLimitedStream(private val stream: InputStream, private var length: Long) : InputStream() {
    override fun read(): Int {
        if (length <= 0) return -1
        val b = stream.read()
        if (b >= 0) length--
        return b
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (length <= 0) return -1
        // The request is clamped to what remains. For example, len 100 with 30 left reads at most
        // 30.
        val n = stream.read(b, off, minOf(len.toLong(), length).toInt())
        if (n > 0) length -= n
        return n
    }
}
