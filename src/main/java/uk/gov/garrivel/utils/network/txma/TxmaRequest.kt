/*
 * Serializable record pairing an event name with a session identifier.
 */
package uk.gov.garrivel.utils.network.txma

import kotlinx.serialization.Serializable

@Serializable
data class TxmaRequest(
    val eventName: String,
    val sessionId: String,
)
