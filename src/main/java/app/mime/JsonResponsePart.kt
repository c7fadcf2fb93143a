/*
 * Reads all content as UTF-8 and parses it into a JSONObject; invalid JSON throws.
 */
package app.mime

import java.io.InputStream
import org.json.JSONObject

internal class JsonResponsePart(headers: Map<String?, List<String?>?>, content: InputStream) : MimePart(headers) {

    val json = JSONObject(content.reader(Charsets.UTF_8).buffered().readText())

}
