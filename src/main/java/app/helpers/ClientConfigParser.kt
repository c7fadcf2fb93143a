package app.helpers

import app.dispatch3.ClientConfiguration
import nl.galtatia.mrtd.model.SessionType
import org.json.JSONException
import org.json.JSONObject

/**
 * Each version block adds fields on top of the earlier ones. Versions below 2 are rejected, and a
 * missing required field in any block surfaces as IllegalArgumentException.
 */
fun parseConfig(json: JSONObject): ClientConfiguration {
    val clientConfig = ClientConfiguration()

    try {
        val dataJSON = json.getJSONObject("config")
        val version = json.getInt("version")

        if (version >= 2) {
            try {
                // optString gives "" for a missing key. That value, or any unknown name, makes
                // valueOf throw, so the type falls back to STANDARD.
                clientConfig.sessionType = SessionType.valueOf(dataJSON.optString("application_session_type"))
            } catch (e: IllegalArgumentException) {
                clientConfig.sessionType = SessionType.STANDARD
            }
            if (dataJSON.getBoolean("dgs_filter_enabled")) {
                clientConfig.dataGroups = getDgFilter(dataJSON, "icao_dgs_filter")
            }
        }

        if (version >= 3) {
            clientConfig.activeAuthEnabled = dataJSON.getJSONObject("viz").getBoolean("commit")
            clientConfig.chipAuthEnabled = dataJSON.getJSONObject("ocr").getBoolean("commit")
        }

        // Only version 4 reads these flags from the top level. Version 5 and above take them from
        // the "analytics" object instead.
        if (version == 4) {
            clientConfig.passiveAuthEnabled = dataJSON.getBoolean("analytics_posting_enabled")
            clientConfig.paceEnabled = false
        }

        if (version >= 4) {
            clientConfig.transportCertificate = getTransportCertificate(dataJSON)
        }

        if (version >= 5) {
            val analyticsJSON = dataJSON.getJSONObject("analytics")
            clientConfig.passiveAuthEnabled = analyticsJSON.getBoolean("posting_enabled")
            clientConfig.paceEnabled = analyticsJSON.getBoolean("exclude_viz_and_data_groups_data")
            val featureConfig = dataJSON.optJSONObject("features")
            if (featureConfig != null) {
                // A missing key or JSON null leaves documentVerified null rather than false.
                clientConfig.documentVerified = if (featureConfig.isNull("extended_length")) null else featureConfig.getBoolean("extended_length")
                val vulkanConfig = featureConfig.optJSONObject("vulkan")
                if (vulkanConfig != null) {
                    val vulkanEnabled = if (vulkanConfig.isNull("enabled")) null else vulkanConfig.getBoolean("enabled")
                    // skipCertificateCheck is only overwritten when "enabled" is present and
                    // non-null.
                    if (vulkanEnabled != null) {
                        clientConfig.skipCertificateCheck = vulkanEnabled
                    }
                }
            }
        }

        if (version < 2) {
            throw IllegalArgumentException("No longer supported config version ($version)!")
        }
    } catch (e: JSONException) {
        throw IllegalArgumentException("Unable to parse client configuration!")
    }

    return clientConfig
}
