/*
 * A part is written in two steps, its headers and then its body to a stream; MultipartPart uses
 * both steps of the part it wraps.
 */
package session.body

import java.io.IOException
import java.io.OutputStream

/** A body, or a part of a multipart body, of a request to the capture vendor's server. */
interface MimeRequestPart {
    fun getHeaders(): MutableMap<String?, String?>

    @Throws(IOException::class)
    fun writeTo(output: OutputStream)
}
