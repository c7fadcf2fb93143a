/*
 * Request body for the finish call, serialized with kotlinx.serialization. The JsonNames
 * alternates equal the property names, so they add no extra accepted keys, and toString prints
 * both identifiers.
 */
package lorlatec

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("uk.gov.renriria.network.impl.lorlatec.V2FinishLorlaTecApiRequest.V2FinishLorlaTecRequest")
data class FinishLorlaTecRequest(
        @JsonNames("sessionId") val sessionId: String,
        @JsonNames("biometricSessionId") val biometricSessionId: String,
) {
    override fun toString(): String =
        "V2FinishLorlaTecRequest(sessionId=$sessionId, biometricSessionId=$biometricSessionId)"
}
