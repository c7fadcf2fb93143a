package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * The only field, viz, has no default, so every instance must be given one.
 */
@Keep
data class VizStartedData(
    @b_2("viz")
    val viz: VizStartedDataViz,
)
