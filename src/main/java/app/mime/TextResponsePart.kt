/*
 * Reads the whole content stream as UTF-8 text when constructed.
 */
package app.mime

import java.io.InputStream

internal class TextResponsePart(headers: Map<String?, List<String?>?>, content: InputStream) : MimePart(headers) {

    val text: String = content.reader(Charsets.UTF_8).buffered().readText()
}
