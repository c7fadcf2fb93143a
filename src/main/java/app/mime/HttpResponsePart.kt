/*
 * Parses an HTTP/1.1 response carried inside a MIME part: it reads the status line, then the
 * header block from the same stream, and when Content-Length is positive passes exactly that many
 * bytes to parseMimePart as the embedded part.
 */
package app.mime

import app.helpers.parseMimePart
import app.streams.LengthLimitedStream
import app.streams.LineReader
import java.io.InputStream

internal class HttpResponsePart(headers: Map<String?, List<String?>?>, content: InputStream) : MimePart(headers) {

    val statusMessage: String?
    val statusCode: Int

    var embeddedPart: MimePart? = null

    init {

        val statusLine = LineReader(content).readLine()

        if (statusLine?.startsWith("HTTP/1.1") == true) {

            statusLine.split(" ").let {
                    parts ->

                if (parts.size < 2)
                    throw IllegalArgumentException("Embedded HTTP response invalid")

                // For "HTTP/1.1 404 Not Found" this gives 404; a non-numeric code makes toInt
                // throw.
                statusCode = parts[1].toInt()

                // The reason phrase may itself contain spaces.
                statusMessage = if (parts.size < 3) null else parts.drop(2).joinToString(" ")
            }

            parseHeaders(content).let {

                val contentLength = parseContentLength(it)

                // A missing Content-Length (parsed as -1) or a zero length leaves embeddedPart
                // null.
                if (contentLength > 0) {

                    embeddedPart = parseMimePart(headers = it, content = LengthLimitedStream(content, contentLength))

                }

            }
        }
        else throw IllegalArgumentException("Embedded HTTP response invalid")
    }
}
