/*
 * register returns the builder for chaining, and each create builds a new serializer from the
 * factories registered up to then.
 */
package json

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapterFactory

/** Builds a [JsonSerializer] with the type adapters registered on it. */
class JsonSerializerBuilder {
    private val builder = GsonBuilder()

    fun register(adapter: TypeAdapterFactory): JsonSerializerBuilder {
        builder.registerTypeAdapterFactory(adapter)
        return this
    }

    fun create(): JsonSerializer = JsonSerializer(builder.create())
}
