package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * A class to describe a field
 */
@Keep
data class FieldInfo(
    /**
     * The format of the field
     */
    @b_2("format")
    val format: String? = null,

    /**
     * The presence of the field
     */
    @b_2("presence")
    val presence: Presence? = null,

    /**
     * The size of the field
     */
    @b_2("size")
    val propertySize: Int? = null,

    /**
     * List of unicodeScripts encountered in the field
     */
    @b_2("unicodeScripts")
    val unicodeScripts: List<String>? = null,

    /**
     * The valid state of the field
     */
    @b_2("valid")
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
        @b_2("PRESENT")
        PRESENT("PRESENT"),

        @b_2("NOT_PRESENT")
        NOT_PRESENT("NOT_PRESENT"),

        @b_2("NOT_SUPPORTED")
        NOT_SUPPORTED("NOT_SUPPORTED"),
    }

}
