/*
 * Wraps the Android version requirement, which is read from the JSON key android.
 */
package uk.gov.garrivel.network.api.model.versions

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    val android: Version
)
