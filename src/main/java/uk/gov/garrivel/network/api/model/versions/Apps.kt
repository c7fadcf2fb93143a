/*
 * Top-level versions payload; JsonNames lets decoding accept the key apps as well as info.
 */
package uk.gov.garrivel.network.api.model.versions

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Apps(
    @JsonNames("apps")
    val info: AppInfo
)
