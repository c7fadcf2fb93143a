/*
 * Serializable request body carrying only a session id, for kotlinx.serialization.
 */
package uk.gov.renriria.network.api.model.backend

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
public data class AbortBody(val sessionId: String)
