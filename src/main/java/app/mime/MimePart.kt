/*
 * Base for parsed MIME parts: it holds their headers and shares helpers that read a header block
 * from a stream and pull Content-Type and Content-Length from the resulting map.
 */
package app.mime

import app.streams.LineReader
import java.io.InputStream

internal abstract class MimePart constructor(val headers: Map<String?, List<String?>?>) {

    companion object {
        fun getContentType(headers: Map<String?, List<String?>?>, includeParams: Boolean): String? =
            if (headers.containsKey("Content-Type")) headers["Content-Type"]?.get(0)?.let { if (includeParams || !it.contains(";")) it else it.split(";")[0] } else null

        fun parseHeaders(stream: InputStream): HashMap<String?, MutableList<String?>?> {

            val reader = LineReader(stream)
            val headers = HashMap<String?, MutableList<String?>?>()

            while (true) {
                val line = reader.readLine() ?: throw IllegalArgumentException("Malformed MIME content while parsing headers")
                // An empty line ends the header block; end of stream before it throws.
                if (line.isEmpty()) break
                // Repeated names append to one list; a line such as "X: a:b" splits into three
                // pieces and is skipped.
                line.split(":").let { parts -> if (parts.size == 2) headers.getOrPut(parts[0].trim { it <= ' ' }) { ArrayList(1) }?.add(parts[1].trim { it <= ' ' }) }
            }

            return headers
        }

        fun parseContentLength(partHeaders: Map<String?, List<String?>?>): Long = with(partHeaders) {
            when {
                // Takes the last value; an absent header gives -1, and a non-numeric value makes
                // toLong throw.
                containsKey("Content-Length") -> this["Content-Length"]?.lastOrNull()?.toLong()
                else -> null
            } ?: -1
        }
    }
}
