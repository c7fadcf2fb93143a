/*
 * Holds a token response decoded with kotlinx.serialization, where each snake_case key is accepted
 * as well as the camelCase property name.
 */
package uk.gov.garrivel.network.api.model.readid

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ReadIdToken(
    @JsonNames("access_token")
    val accessToken: String,
    @JsonNames("token_type")
    val tokenType: String,
    @JsonNames("expires_in")
    val expiresIn: Long
)
