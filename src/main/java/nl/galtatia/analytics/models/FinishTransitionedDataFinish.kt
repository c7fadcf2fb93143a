/*
 * Holds one finish state. Gson maps each enum constant by its SerializedName string.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class FinishTransitionedDataFinish(
    @SerializedName("state")
    val state: State,
) {
    /**
     * Each value repeats the constant's JSON name, so code can read the wire string directly.
     */
    @Keep
    enum class State(val value: String) {
        @SerializedName("NOT_STARTED")
        NOT_STARTED("NOT_STARTED"),

        @SerializedName("BUSY")
        BUSY("BUSY"),

        @SerializedName("TIMEOUT")
        TIMEOUT("TIMEOUT"),

        @SerializedName("DONE")
        DONE("DONE"),
    }
}
