/*
 * Carries an OCR outcome for JSON; the MRZ and custom validator are nullable and default to null
 * when omitted in Kotlin.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class OcrResult(
    @JsonField("mrz") val mrz: MRZ? = null,
    @JsonField("assumptionsUsed") val assumptionsUsed: String,
    @JsonField("customMrzValidator") val customMrzValidator: String? = null,
    @JsonField("scores") val scores: List<Float>
)
