/*
 * Describes a minimum version and an availability flag, and answers VersionRequirement checks by
 * comparing the parts that toVersionParts yields.
 */
package uk.gov.garrivel.network.api.model.versions

import appversion.VersionRequirement
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import versioning.toVersionParts

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Version(
    @JsonNames("minimumVersion")
    val minVersion: String,
    @JsonNames("available")
    val available: Boolean?
) : VersionRequirement {

    /**
     * A null available counts as available; only an explicit false marks it unavailable.
     */
    override fun isUnavailable() = available == false

    override fun isMinVersionGreaterThan(versionName: String): Boolean {
        val minVersionParts = minVersion.toVersionParts()
        val versionParts = versionName.toVersionParts()
        // The first differing part decides; equal versions are not greater
        for ((index, part) in minVersionParts.withIndex()) {
            if (part == versionParts[index]) continue
            return part > versionParts[index]
        }
        // Reached only when every part of minVersion matches, including when minVersion yields no
        // parts.
        return false
    }
}
