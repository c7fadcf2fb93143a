/*
 * A Gson model that pairs an NfcConfig under "config" with a libVersion string.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class NfcStartedDataNfc (
    @SerializedName("config") val config: NfcConfig,
    @SerializedName("libVersion") val libVersion: String,
)
