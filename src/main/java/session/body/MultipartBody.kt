/*
 * Builds request bodies that share one pair of fields, source and extra, whose types depend on
 * kind. Kind 0 is a multipart body: the no-argument constructor creates a random boundary and an
 * empty part list, addPart fills the list, and writeTo frames each part. Kind 1 is a JSON
 * challenge. Any other kind wraps a part, takes the content type from that part and streams it
 * through CMS encryption. getHeaders and writeTo both cast the fields according to kind.
 */
package session.body

import android.util.Base64
import android.util.Log
import app.dispatch3.CmsEncryption
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import java.security.cert.Certificate
import java.util.Collections
import java.util.LinkedList
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * A request body whose content depends on [kind]: a multipart body (0),
 * a chip authentication challenge (1) or an encrypted wrapper around another part.
 */
class MultipartBody : MimeRequestPart {
    private val kind: Int

    /** The boundary, the session id or the wrapped part. */
    private val source: Any

    /** The list of parts, the DG14 contents or the recipient certificate. */
    private val extra: Serializable

    /**
     * The caller must pair kind with matching types: a String boundary and a part list for 0, a
     * String session id and a ByteArray for 1, and otherwise a MimeRequestPart and a Certificate.
     * A mismatch surfaces as a ClassCastException on first use.
     */
    constructor(source: Any, extra: Serializable, kind: Int) {
        this.kind = kind
        this.source = source
        this.extra = extra
    }

    /**
     * A random UUID serves as the boundary, which makes it unlikely to occur inside any part's
     * content.
     */
    constructor() {
        kind = 0
        source = UUID.randomUUID().toString()
        extra = LinkedList<Any>()
    }
    
    /** Adds a part to the multipart request. */
    fun addPart(part: MultipartPart) {
        // This works only for kind 0; for the other kinds extra holds a ByteArray or a
        // Certificate, and the cast throws.
        @Suppress("UNCHECKED_CAST")
        (extra as LinkedList<Any>).add(part)
    }
    
    override fun getHeaders(): MutableMap<String?, String?> {
        return when (kind) {
            0 -> Collections.singletonMap<String?, String?>(
                "Content-Type", "multipart/mixed; boundary=" + (source as String)
            )
            1 -> {
                val map = HashMap<String?, String?>()
                map["Content-Type"] = "application/json"
                map
            }
            else -> {
                // The wrapped part's headers are copied, so its own map stays untouched. Only the
                // two known types are renamed: "multipart/mixed; boundary=x" becomes
                // "multipart/encrypted; boundary=x", and any other value is kept.
                val headers = (source as MimeRequestPart).getHeaders()
                val map = HashMap<String?, String?>(headers)
                if (headers.containsKey("Content-Type")) {
                    val contentType = headers["Content-Type"]
                    if (contentType != null) {
                        map["Content-Type"] = contentType
                            .replace("multipart/mixed", "multipart/encrypted")
                            .replace("application/json", "application/json-encrypted")
                    }
                }
                map
            }
        }
    }
    
    @Throws(IOException::class)
    override fun writeTo(output: OutputStream) {
        when (kind) {
            0 -> {
                val boundary = source as String
                val parts = extra as LinkedList<*>
                val writer = OutputStreamWriter(output)

                // Each part is written as CRLF, "--" and the boundary, CRLF, one "key: value" line
                // per header, then a blank line before its content.
                for (item in parts) {
                    val part = item as MimeRequestPart
                    writer.write("\r\n")
                    writer.write("--")
                    writer.write(boundary)
                    writer.write("\r\n")

                    for ((key, value) in part.getHeaders()) {
                        writer.write(key)
                        writer.write(": ")
                        writer.write(value)
                        writer.write("\r\n")
                    }

                    writer.write("\r\n")
                    // The writer buffers text, so it must be flushed before the part writes bytes
                    // straight to output; otherwise the headers could land after the content.
                    writer.flush()

                    part.writeTo(output)
                }

                // The closing delimiter puts "--" after the boundary; an empty part list writes
                // only this line.
                writer.write("\r\n")
                writer.write("--")
                writer.write(boundary)
                writer.write("--")
                writer.write("\r\n")
                writer.flush()
            }
            1 -> {
                var writer: OutputStreamWriter? = null
                try {
                    val json = JSONObject()
                    json.put("sessionId", source as String)
                    // NO_WRAP keeps the base64 on one line inside the JSON string.
                    json.put("dg14Contents", Base64.encodeToString(extra as ByteArray, Base64.NO_WRAP))
                    writer = OutputStreamWriter(output)
                    writer.write(json.toString())
                    writer.flush()
                } catch (e: JSONException) {
                    Log.e("ChipAuthChallengeImpl", "Unable to serialize to JSON", e)
                    throw IOException("Error writing JSON", e)
                } finally {
                    // The writer is flushed but not closed, so the caller's output stream stays
                    // open, as with the other kinds.
                    writer?.flush()
                }
            }
            else -> {
                // The part writes into the encrypting stream, and use closes that stream after
                // writing, even when writing throws.
                val encrypted = CmsEncryption.openEncryptedStream(output, extra as Certificate)
                val part = source as MimeRequestPart
                encrypted.use {
                    part.writeTo(it)
                    it.flush()
                }
            }
        }
    }
}
