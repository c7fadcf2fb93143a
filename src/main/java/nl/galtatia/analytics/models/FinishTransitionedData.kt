/*
 * Payload wrapper that nests the finish state object under the JSON key "finish".
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class FinishTransitionedData(
    @SerializedName("finish")
    val finish: FinishTransitionedDataFinish,
)
