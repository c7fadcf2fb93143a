/*
 * Gson-mapped capture record: completion, compute framework and orientation are required, while
 * trace, model version and result default to null.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep

/**
 * cancelledAfter is nullable but has no default, so every constructor call must pass it.
 */
@Keep
data class VizCapture(
    @JsonField("cancelledAfter") val cancelledAfter: Long?,
    @JsonField("captureTrace") val captureTrace: CaptureTrace? = null,
    @JsonField("completion") val completion: Completion,
    @JsonField("computeFramework") val computeFramework: ComputeFramework,
    @JsonField("deviceOrientation") val deviceOrientation: VizCaptureDeviceOrientation,
    @JsonField("ocrModelVersion") val ocrModelVersion: String? = null,
    @JsonField("result") val result: VizCaptureResult? = null
)
