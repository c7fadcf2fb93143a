/*
 * Describes the visualization library at start-up, serialized by Gson under the annotated keys.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * computeFrameworksSupported is the only property callers may omit.
 */
@Keep
data class VizStartedDataViz(
    @SerializedName("computeFrameworksSupported")
    val computeFrameworksSupported: List<ComputeFramework>? = null,
    @SerializedName("libVersion")
    val libVersion: String,
    @SerializedName("captureRequest")
    val captureRequest: VizCaptureRequest,
    @SerializedName("startupCount")
    val startupCount: Int,
)
