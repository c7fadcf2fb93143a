/*
 * Describes one NFC attempt's settings as a Gson-serialized model: access-control order,
 * extended-length and PACE flags, timestamp and resume count; only paceEnabled may be null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as FieldName
import androidx.annotation.Keep

@Keep
data class NfcAttempt(
    @field:FieldName("accessControlPriority")
    val accessControlPriority: AccessControlPriority,
    @field:FieldName("extendedLengthEnabled")
    val extendedLengthEnabled: Boolean,
    @field:FieldName("paceEnabled")
    val paceEnabled: Boolean?,
    @field:FieldName("timestamp")
    val timestamp: Long,
    @field:FieldName("resumeAttempts")
    val resumeAttempts: Int
) {
    /**
     * Gson reads and writes each constant by its SerializedName string, which matches its value
     * property, so renaming a constant keeps its JSON form.
     */
    @Keep
    enum class AccessControlPriority(val value: String) {
        @FieldName("BAC_PACE")
        BAC_PACE("BAC_PACE"),
        @FieldName("PACE_BAC")
        PACE_BAC("PACE_BAC"),
        @FieldName("BAC")
        BAC("BAC"),
        @FieldName("PACE")
        PACE("PACE"),
        @FieldName("PACE_IOS16_NATIVE")
        PACE_IOS16_NATIVE("PACE_IOS16_NATIVE")
    }
}
