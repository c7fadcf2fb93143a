/*
 * Wraps a LogMessage payload with an identifier and timestamp for Gson, adding fixed name and
 * version fields.
 */
package doc.request

import com.google.gson.annotations.SerializedName as JsonKey
import nl.galtatia.logging.data.LogMessage

class LogEnvelope(
    @field:JsonKey("identifier") private val identifier: String,
    @field:JsonKey("timestamp") private val timestamp: Long,
    payload: LogMessage?
) {

    @field:JsonKey("name") private val name: String = "LogMessage"
    @field:JsonKey("version") private val version: String = "1"
    @field:JsonKey("payload") private val payload: Any? = payload

}
