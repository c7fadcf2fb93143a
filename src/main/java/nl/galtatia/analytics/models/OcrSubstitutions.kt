/*
 * Pairs the correct and the recognized OCR text, each with a score that is stored as a string
 * rather than a number.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class OcrSubstitutions(
    @JsonField("correct") val correct: String,
    @JsonField("correctScore") val correctScore: String,
    @JsonField("recognized") val recognized: String,
    @JsonField("recognizedScore") val recognizedScore: String
)
