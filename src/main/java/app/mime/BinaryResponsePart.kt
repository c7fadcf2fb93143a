/*
 * Reads the whole content stream into a byte array at construction.
 */
package app.mime

import java.io.InputStream

internal class BinaryResponsePart(headers: Map<String?, List<String?>?>, content: InputStream) : MimePart(headers) {

    val content = content.readBytes()

}
