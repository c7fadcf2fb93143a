package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * A class to describe a field
 */
@Keep
data class FieldInfo(
    /**
     * The format of the field
     */
    @SerializedName("format")
    val format: String? = null,

    /**
     * The presence of the field
     */
    @SerializedName("presence")
    val presence: Presence? = null,

    /**
     * The size of the field
     */
    @SerializedName("size")
    val propertySize: Int? = null,

    /**
     * List of unicodeScripts encountered in the field
     */
    @SerializedName("unicodeScripts")
    val unicodeScripts: List<String>? = null,

    /**
     * The valid state of the field
     */
    @SerializedName("valid")
    val valid: Boolean? = null
) {

    /**
     * Each value string equals its constant's name, so name and value match for every entry.
     */
    @Keep
    enum class Presence(val value: String) {
        /**
         * A null presence in FieldInfo is separate from all three states.
         */
        @SerializedName("PRESENT")
        PRESENT("PRESENT"),

        @SerializedName("NOT_PRESENT")
        NOT_PRESENT("NOT_PRESENT"),

        @SerializedName("NOT_SUPPORTED")
        NOT_SUPPORTED("NOT_SUPPORTED"),
    }

}
