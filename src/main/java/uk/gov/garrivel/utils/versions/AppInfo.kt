/*
 * Serializable holder of the Android Version entry, read by Apps.
 */
package uk.gov.garrivel.utils.versions

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val android: Version,
)
