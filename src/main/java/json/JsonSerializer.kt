/*
 * Wraps one Gson instance; fromJson takes the target class first, the reverse of Gson's own
 * argument order.
 */
package json

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Reads and writes JSON with Gson, under the field names that the classes' @SerializedName give.
 */
class JsonSerializer(private val gson: Gson = Gson()) {

    fun <T> fromJson(type: Class<T>, json: String): T = gson.fromJson(json, type)

    fun toJson(value: Any): String = gson.toJson(value)

    fun serialize(value: Any): JsonElement = gson.toJsonTree(value)
}
