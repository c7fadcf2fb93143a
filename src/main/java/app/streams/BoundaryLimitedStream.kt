/*
 * Bounds reading to one part of a multipart body. Every read() peeks ahead for CRLF, two dashes
 * and the boundary, and the first full match ends this stream for good.
 */
package app.streams

import java.io.InputStream

/**
 * Gives the bytes of [stream] up to the line break before the next "--[boundary]" line, and leaves
 * that line unread. The stream must support mark and reset.
 */
class BoundaryLimitedStream(private val stream: InputStream, boundary: String) : InputStream() {
    private val delimiter = "\r\n--$boundary".toByteArray(Charsets.UTF_8)
    private var ended = false

    override fun read(): Int {
        if (ended) return -1
        // The mark covers the whole delimiter, so reset undoes any partial match without losing
        // bytes.
        stream.mark(delimiter.size)
        var matched = 0
        while (matched < delimiter.size) {
            val b = stream.read()
            if (b < 0 || b.toByte() != delimiter[matched]) break
            matched++
        }
        stream.reset()
        if (matched == delimiter.size) {
            // The line break belongs to the delimiter.
            stream.skip(2)
            ended = true
            return -1
        }
        return stream.read()
    }
}
