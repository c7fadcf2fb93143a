package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * The list must be non-null, but nothing here rejects an empty list.
 */
@Keep
data class ExceptionOccurredData
(
    @b_2("exceptions")
    val exceptions: List<Exception>,
)
