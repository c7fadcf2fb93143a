/*
 * Groups four required NfcMetric values (access control, document, LDS buffering and verification)
 * into one Gson-serialized object.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as FieldName
import androidx.annotation.Keep

@Keep
data class Metrics(
    @field:FieldName("accessControl")
    val accessControl: NfcMetric,
    @field:FieldName("document")
    val document: NfcMetric,
    @field:FieldName("ldsBuffering")
    val ldsBuffering: NfcMetric,
    @field:FieldName("verification")
    val verification: NfcMetric
)
