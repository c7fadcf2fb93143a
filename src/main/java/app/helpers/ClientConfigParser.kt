/*
 * Turns a versioned client configuration into ReadOptions. Each version block reads the fields
 * added at that version from the "config" object, so later versions also run every earlier
 * open-ended block. Versions below 2 are rejected, and any JSONException, such as a missing
 * required field, becomes an IllegalArgumentException.
 */
package app.helpers

import app.dispatch3.ReadOptions
import nl.galtatia.mrtd.model.SessionType
import org.json.JSONException
import org.json.JSONObject

fun parseConfig(json: JSONObject): ReadOptions {
    val clientConfig = ReadOptions()

    try {
        val dataJSON = json.getJSONObject("config")
        val version = json.getInt("version")

        if (version >= 2) {
            try {
                // A missing or unknown session type name makes valueOf throw, so STANDARD is used.
                ReadOptions.setSessionType(clientConfig, SessionType.valueOf(dataJSON.optString("application_session_type")))
            } catch (e: IllegalArgumentException) {
                ReadOptions.setSessionType(clientConfig, SessionType.STANDARD)
            }
            if (dataJSON.getBoolean("dgs_filter_enabled")) {
                ReadOptions.setDataGroups(clientConfig, JsonUtils.getDgFilter(dataJSON, "icao_dgs_filter"))
            }
        }

        if (version >= 3) {
            ReadOptions.setActiveAuthEnabled(clientConfig, dataJSON.getJSONObject("viz").getBoolean("commit"))
            ReadOptions.setChipAuthEnabled(clientConfig, dataJSON.getJSONObject("ocr").getBoolean("commit"))
        }

        // Version 4 alone takes passive auth from analytics_posting_enabled and turns pace off;
        // from version 5 both come from the "analytics" object.
        if (version == 4) {
            ReadOptions.setPassiveAuthEnabled(clientConfig, dataJSON.getBoolean("analytics_posting_enabled"))
            ReadOptions.setPaceEnabled(clientConfig, false)
        }

        if (version >= 4) {
            ReadOptions.setTrustedCertificate(clientConfig, JsonUtils.getTransportCertificate(dataJSON))
        }

        if (version >= 5) {
            val analyticsJSON = dataJSON.getJSONObject("analytics")
            ReadOptions.setPassiveAuthEnabled(clientConfig, analyticsJSON.getBoolean("posting_enabled"))
            ReadOptions.setPaceEnabled(clientConfig, analyticsJSON.getBoolean("exclude_viz_and_data_groups_data"))
            val featureConfig = dataJSON.optJSONObject("features")
            if (featureConfig != null) {
                // isNull covers both absent and JSON null, giving setDocumentVerified three
                // states: true, false or null.
                ReadOptions.setDocumentVerified(clientConfig, if (featureConfig.isNull("extended_length")) null else featureConfig.getBoolean("extended_length"))
                val vulkanConfig = featureConfig.optJSONObject("vulkan")
                if (vulkanConfig != null) {
                    // Only a boolean vulkan.enabled reaches the setter; a null or absent value
                    // leaves the option unchanged.
                    val vulkanEnabled = if (vulkanConfig.isNull("enabled")) null else vulkanConfig.getBoolean("enabled")
                    if (vulkanEnabled != null) {
                        ReadOptions.setSkipCertificateCheck(clientConfig, vulkanEnabled)
                    }
                }
            }
        }

        // Checked last, but below version 2 every block is skipped, so e.g. version 1 reads only
        // config and version before failing.
        if (version < 2) {
            throw IllegalArgumentException("No longer supported config version ($version)!")
        }
    } catch (e: JSONException) {
        throw IllegalArgumentException("Unable to parse client configuration!")
    }

    return clientConfig
}
