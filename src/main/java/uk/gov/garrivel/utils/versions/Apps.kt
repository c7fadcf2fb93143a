/*
 * Serializable VersionMatcher whose check hands the nested Android version to wa_2.N.
 */
package uk.gov.garrivel.utils.versions

import kotlinx.serialization.Serializable
import m6.wa_2
import versioning.VersionMatcher

@Serializable
data class Apps(
    val apps: AppInfo,
) : VersionMatcher {
    /**
     * Passes the stored Android version first and the queried name second.
     */
    override fun containsVersion(versionName: String): Boolean =
        wa_2.N(apps.android.version, versionName)
}
