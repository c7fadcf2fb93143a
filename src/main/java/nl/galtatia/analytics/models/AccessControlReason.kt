/*
 * Enumerates reason codes that Gson reads and writes as JSON strings, where each constant's
 * SerializedName text, its value field and its own name are the same string, so any of the three
 * matches the same wire text.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming these constants, which Gson looks up by
 * reflection.
 */
@Keep
enum class AccessControlReason(val value: String) {
    @SerializedName("INSUFFICIENT_CREDENTIALS")
    INSUFFICIENT_CREDENTIALS("INSUFFICIENT_CREDENTIALS"),
    @SerializedName("NOT_SUPPORTED")
    NOT_SUPPORTED("NOT_SUPPORTED"),
    @SerializedName("PRESENCE_DETECTED")
    PRESENCE_DETECTED("PRESENCE_DETECTED"),
    @SerializedName("READ_ERROR_CONFIG_FAILURE")
    READ_ERROR_CONFIG_FAILURE("READ_ERROR_CONFIG_FAILURE"),
    @SerializedName("SUCCEEDED")
    SUCCEEDED("SUCCEEDED"),
    @SerializedName("UNEXPECTED_EXCEPTION_FAILURE")
    UNEXPECTED_EXCEPTION_FAILURE("UNEXPECTED_EXCEPTION_FAILURE"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @SerializedName("UNSUPPORTED_KEY_TYPE_FAILURE")
    UNSUPPORTED_KEY_TYPE_FAILURE("UNSUPPORTED_KEY_TYPE_FAILURE"),
    @SerializedName("USING_ALTERNATIVE_CONTROL")
    USING_ALTERNATIVE_CONTROL("USING_ALTERNATIVE_CONTROL"),
}
