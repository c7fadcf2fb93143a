/*
 * Request body for the abort call, with a fixed serial name, where decoding also accepts
 * "sessionId" as the key.
 */
package network.abort

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.impl.abort.V2AbortSessionApiRequest")
data class V2AbortSessionApiRequest(
    @JsonNames("sessionId") val sessionId: String,
)
