/*
 * Serializable body holding one session identifier; @Keep keeps it through code shrinking.
 */
package uk.gov.garrivel.utils.network

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AbortBody(
    val sessionId: String,
)
