/*
 * Lists the five verdict codes, each serialized by Gson under a string equal to both its constant
 * name and its value field.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Access Control verdict.
 */
@Keep
enum class AccessControlVerdict(val value: String) {
    @SerializedName("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    /**
     * The three PRESENT_ constants split one present state by whether its check failed, was not
     * performed or succeeded.
     */
    @SerializedName("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @SerializedName("PRESENT_NOT_PERFORMED")
    PRESENT_NOT_PERFORMED("PRESENT_NOT_PERFORMED"),
    @SerializedName("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
