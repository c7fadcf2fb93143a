/*
 * Splits a multipart/mixed body into child parts: the boundary comes from the Content-Type
 * parameters, and each boundary line is followed by a header block and a body parsed by
 * parseMimePart. The children are collected in order until the closing boundary.
 */
package app.mime

import app.helpers.parseMimePart
import app.streams.BoundaryLimitedStream
import app.streams.LengthLimitedStream
import app.streams.LineReader
import java.io.InputStream
import java.util.LinkedList

internal class MultipartResponsePart(headers: Map<String?, List<String?>?>, content: InputStream) : MimePart(headers) {

    val parts = LinkedList<MimePart>()

    init {

        val contentType = getContentType(headers, true)

        if (contentType?.startsWith("multipart/mixed") == true) {
            readParts(content, contentType)
        } else
            throw IllegalArgumentException("Not a multipart/mixed MIME part")
    }

    private fun readParts(content: InputStream, contentType: String) {

        var boundary: String? = null

        for (part in contentType.split(";")) {

            if (part.trim { it <= ' ' }.startsWith("boundary")) {
                // For "boundary=abc" this yields "abc"; a parameter without exactly one '=' gives
                // null and the search continues.
                boundary = part.trim { it <= ' ' }.split("=").let { pair -> if (pair.size == 2) pair[1].trim { it <= ' ' } else null }
                if (boundary != null) break
            }
        }

        if (boundary == null)
            throw IllegalArgumentException("Unable to parse boundary from header: $contentType")

        while (true) {

            val boundaryBegin = "--$boundary"
            val boundaryEnd = "--$boundary--"

            // Lines that are not boundaries, such as a preamble, are skipped by the inner loop
            // below.
            val boundaryReader = LineReader(content)

            while (true) {

                val line = boundaryReader.readLine() ?: throw IllegalArgumentException("Malformed MIME content while searching for boundary")

                when (line) {

                    boundaryBegin -> {

                        val partHeaders = parseHeaders(content)

                        // Any value other than -1, including 0, limits the body to that many bytes
                        // through LengthLimitedStream.
                        val contentLength = parseContentLength(partHeaders)

                        // Without a Content-Length the part runs up to the next boundary.
                        parseMimePart(
                            headers = partHeaders,
                            content = if (contentLength == -1L) BoundaryLimitedStream(content, boundary) else LengthLimitedStream(content, contentLength)
                        ).let {
                            parts.add(it)
                        }

                        // Returns to the outer loop, which searches the same stream for the next
                        // boundary line.
                        break
                    }

                    // With boundary abc, the line "--abc--" ends parsing; end of stream before it
                    // throws.
                    boundaryEnd -> return

                    else -> continue
                }
            }
        }
    }
}
