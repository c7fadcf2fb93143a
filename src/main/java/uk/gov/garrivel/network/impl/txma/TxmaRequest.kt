/*
 * Serializable payload pairing an event name with a session identifier, visible only inside this
 * module.
 */
package uk.gov.garrivel.network.impl.txma

import kotlinx.serialization.Serializable

@Serializable
internal data class TxmaRequest(val eventName: String, val sessionId: String)
