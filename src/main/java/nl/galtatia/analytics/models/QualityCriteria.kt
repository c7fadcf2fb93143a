/*
 * Groups three image quality checks, for glare, fingers and sharpness, each typed as a
 * QualityCriterion for JSON serialization.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

@Keep
data class QualityCriteria(
    @JsonField("noGlare") val noGlare: QualityCriterion,
    @JsonField("noFinger") val noFinger: QualityCriterion,
    @JsonField("sharpImage") val sharpImage: QualityCriterion
)
