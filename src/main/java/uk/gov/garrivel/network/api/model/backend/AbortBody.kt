/*
 * Serializable request body that carries only the session id.
 */
package uk.gov.garrivel.network.api.model.backend

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AbortBody(
    val sessionId: String
)
