package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Wraps the viz_finished payload. Unlike its sides, viz itself is required.
 */
@Keep
public data class VizFinishedData(
    /**
     * @property viz data from "viz_finished" event
     **/
    @SerializedName("viz")
    public val viz: VizFinishedDataViz
)
