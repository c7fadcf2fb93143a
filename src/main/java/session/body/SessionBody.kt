/*
 * Builds request bodies from a single content field whose type kind decides. The typed
 * constructors fix the kind for the InputStream, Serializable and LogMessage cases, and the
 * general constructor leaves the pairing to the caller. writeTo casts content by the same kind, so
 * a mismatched pair fails there and not at construction.
 */
package session.body

import app.dispatch3.ClientServerSession
import app.dispatch3.IdSessionSerializer
import doc.request.LogEnvelope
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.Collections
import nl.galtatia.logging.data.LogMessage
import org.json.JSONException
import org.json.JSONObject
import android.util.Log
import json.JsonSerializer
import json.JsonSerializerBuilder

/**
 * A request body whose content depends on [kind]: log entries (0), a raw stream (1),
 * a serializable object (2), a client/server session (3) or a JSON object.
 */
class SessionBody : MimeRequestPart {
    private val kind: Int

    private val content: Any

    /**
     * Content must be a list of log envelopes for 0, an InputStream for 1, a Serializable for 2, a
     * ClientServerSession for 3 and a JSONObject for any other value.
     */
    constructor(content: Any, kind: Int) {
        this.kind = kind
        this.content = content
    }

    constructor(content: InputStream) {
        kind = 1
        this.content = content
    }

    constructor(any: Serializable) {
        kind = 2
        content = any
    }

    constructor(logMessage: LogMessage) {
        kind = 0
        // One log message becomes a one-element list, stamped with its identifier and the current
        // time in milliseconds.
        content = listOf(LogEnvelope(logMessage.identifier.toString(), System.currentTimeMillis(), logMessage))
    }

    override fun getHeaders(): MutableMap<String?, String?> {
        return when (kind) {
            0 -> Collections.singletonMap<String?, String?>("Content-Type", "application/json")
            1 -> Collections.singletonMap<String?, String?>("Content-Type", "application/octet-stream")
            2 -> Collections.singletonMap<String?, String?>("Content-Type", "application/json")
            3 -> Collections.singletonMap<String?, String?>("Content-Type", "application/json")
            else -> {
                val map = HashMap<String?, String?>()
                map["Content-Type"] = "application/json"
                map
            }
        }
    }

    @Throws(IOException::class)
    override fun writeTo(output: OutputStream) {
        when (kind) {
            0 -> {
                // A new serializer with LogEntryAdapter registered is built on every write.
                val builder = JsonSerializerBuilder()
                builder.register(LogEntryAdapter(0))
                val serializer = builder.create()
                val json = serializer.toJson(content as List<*>)
                // The JSON text is written as UTF-8 bytes; a null result from the serializer
                // throws here.
                output.write(json!!.toByteArray(StandardCharsets.UTF_8))
            }
            1 -> {
                val input = content as InputStream
                // The copy uses 10240-byte chunks, and reset then rewinds the stream so the body
                // can be written again. This needs a stream that supports mark and reset,
                // otherwise reset throws an IOException.
                input.copyTo(output, 10240)
                input.reset()
                output.flush()
            }
            2 -> {
                val json = JsonSerializer().toJson(content as Serializable)
                output.write(json!!.toByteArray(StandardCharsets.UTF_8))
            }
            3 -> {
                val session = content as ClientServerSession
                try {
                    // The writer is flushed but not closed, which leaves the caller's output open.
                    val writer = OutputStreamWriter(output)
                    writer.write(
                        IdSessionSerializer.sessionToJson(
                            session,
                            ClientServerSession.sessionIdOf(session),
                            ClientServerSession.sessionDataOf(session)
                        ).toString()
                    )
                    writer.flush()
                } catch (e: JSONException) {
                    Log.e("ClientServerSession", "Unable to serialize to JSON", e)
                    throw IOException("Error writing JSON", e)
                }
            }
            else -> {
                // Any kind above 3 writes the JSONObject's compact text.
                val writer = OutputStreamWriter(output)
                writer.write((content as JSONObject).toString())
                writer.flush()
            }
        }
    }

    fun finalize() {
        // Only the stream-backed body owns a resource to release.
        if (kind == 1) {
            (content as InputStream).close()
        }
    }
}
