/*
 * Writes an inner part as an embedded HTTP request: a request line, the inner part's headers, a
 * blank line, then the inner body. Its own headers mark the part as application/http with binary
 * transfer.
 */
package session.body

import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * One request of a batch: an embedded HTTP request (application/http) with [method] on [path]
 * and [body] as its content.
 */
class MultipartPart(private val body: MimeRequestPart, private val method: String, private val path: String) : MimeRequestPart {

    /**
     * Builds a new map on each call, so a caller may change it without affecting later calls.
     */
    override fun getHeaders(): MutableMap<String?, String?> = hashMapOf(
        "Content-Type" to "application/http",
        "Content-Transfer-Encoding" to "binary",
    )

    @Throws(IOException::class)
    override fun writeTo(output: OutputStream) {
        val writer = OutputStreamWriter(output, Charsets.UTF_8)
        writer.write("$method $path HTTP/1.1\r\n")
        // The inner part's headers become the embedded request's headers; a null key or value is
        // written as the text null.
        for ((key, value) in body.getHeaders()) {
            writer.write("$key: $value\r\n")
        }
        writer.write("\r\n")
        // The flush must come before the body is written straight to output, so the request line
        // and headers come first. The writer is left unclosed, since closing it would close
        // output.
        writer.flush()
        body.writeTo(output)
    }
}
