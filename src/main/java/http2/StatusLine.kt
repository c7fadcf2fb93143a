/*
 * Holds a response status line and formats it as protocol, code and message; any protocol other
 * than HTTP_1_0 prints as HTTP/1.1, e.g. HTTP_2, 200, "OK" gives "HTTP/1.1 200 OK".
 */
package http2

import okhttp3.Protocol

class StatusLine(
    val protocol: Protocol,
    val code: Int,
    val message: String,
) {
    override fun toString(): String {
        return buildString {
            if (protocol == Protocol.HTTP_1_0) {
                append("HTTP/1.0")
            } else {
                append("HTTP/1.1")
            }
            append(' ').append(code).append(' ').append(message)
        }
    }

    companion object
}
