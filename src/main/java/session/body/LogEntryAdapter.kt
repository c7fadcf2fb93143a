/*
 * Changes only how a log message is written. Reading is passed straight to Gson's own adapter, so
 * a key dropped on write reads back as the delegate treats a missing field.
 */
package session.body

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import nl.galtatia.logging.data.LogMessage

/**
 * Type adapters for the log entries that [SessionBody] sends; [kind] selects the type. Kind 0
 * writes a [LogMessage] with its identifier and only the document data it still holds: an empty
 * VIZ or data group map is left out like a removed one.
 */
class LogEntryAdapter(private val kind: Int) : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Gson asks the factory about each type; returning null for any other kind or type lets
        // Gson fall through to its other adapters.
        if (kind != 0 || type.rawType != LogMessage::class.java) return null
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would use
        // without it, and write cannot recurse into itself.
        val delegate = gson.getDelegateAdapter(this, TypeToken.get(LogMessage::class.java))
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<LogMessage>() {
            override fun write(out: JsonWriter, value: LogMessage?) {
                // Serialising to a tree first lets keys be removed before anything reaches the
                // writer.
                val tree = delegate.toJsonTree(value)
                if (tree.isJsonObject) {
                    val json = tree.asJsonObject
                    listOf("vizData", "dataGroups").forEach { key ->
                        val data = json.get(key)
                        // For example, with {"vizData":{},"dataGroups":{"1":"x"}}, only vizData is
                        // dropped; a null or non-object value is left in place.
                        if (data != null && data.isJsonObject && data.asJsonObject.size() == 0) json.remove(key)
                    }
                }
                gson.toJson(tree, out)
            }

            override fun read(input: JsonReader): LogMessage? = delegate.read(input)
        } as TypeAdapter<T>
    }
}
