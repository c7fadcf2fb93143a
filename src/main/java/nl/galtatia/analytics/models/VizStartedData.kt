/*
 * Wraps the started-visualization details under the JSON key "viz".
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class VizStartedData(
    @SerializedName("viz")
    val viz: VizStartedDataViz,
)
