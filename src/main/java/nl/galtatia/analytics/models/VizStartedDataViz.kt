package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * All fields except computeFrameworksSupported are required. That list defaults to null when
 * omitted.
 */
@Keep
data class VizStartedDataViz(
    @b_2("computeFrameworksSupported")
    val computeFrameworksSupported: List<ComputeFramework>? = null,
    @b_2("libVersion")
    val libVersion: String,
    @b_2("captureRequest")
    val captureRequest: VizCaptureRequest,
    @b_2("startupCount")
    val startupCount: Int,
)
