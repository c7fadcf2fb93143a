package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Wraps one required finish object, which can never be null here.
 */
@Keep
data class FinishTransitionedData(
    @b_2("finish")
    val finish: FinishTransitionedDataFinish,
)
