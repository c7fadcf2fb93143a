package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Wraps the viz_finished payload. Unlike its sides, viz itself is required.
 */
@Keep
public data class VizFinishedData(
    /**
     * @property viz data from "viz_finished" event
     **/
    @b_2("viz")
    public val viz: VizFinishedDataViz
)
