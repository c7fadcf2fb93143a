/*
 * JSON body for both event endpoints, pairing event name with session id.
 */
package txma

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("uk.gov.renriria.network.impl.txma.TxmaRequest")
data class TxmaRequest(
    val eventName: String,
    val sessionId: String,
)
