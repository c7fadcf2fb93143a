/*
 * Runs one HTTP exchange as a Callable: it writes the body, checks the status, then parses the
 * reply.
 */
package tasks

import app.helpers.parseMimePart
import httpclient.HttpRequest
import httpclient.HttpStatusException
import java.io.BufferedInputStream
import java.util.TreeMap
import java.util.concurrent.Callable

/**
 * Sends [request] and parses the reply into a MIME part. A status outside 2xx fails with
 * [HttpStatusException].
 */
class RequestRunnable(private val request: HttpRequest, @Suppress("UNUSED_PARAMETER") kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        val connection = request.connection
        val body = request.requestBody
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { body.writeTo(it) }
        }
        val code = connection.responseCode
        // The range is inclusive: 204 passes, while 199 and 304 throw.
        if (code !in 200..299) {
            // The error stream may be null, hence the safe call.
            connection.errorStream?.close()
            throw HttpStatusException(code, connection.responseMessage)
        }
        // Header names are case-insensitive in HTTP.
        val headers = TreeMap<String?, List<String?>?>(String.CASE_INSENSITIVE_ORDER)
        for ((key, value) in connection.headerFields) {
            // A null key is skipped because the case-insensitive comparator can't compare null;
            // names that differ only in case collapse into one entry.
            if (key != null) headers[key] = value
        }
        return BufferedInputStream(connection.inputStream).use { parseMimePart(headers, it) }
    }
}
