/*
 * Wraps an NfcStartedDataNfc under the JSON key "nfc" for Gson.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class NfcStartedData (
    @SerializedName("nfc") val nfc: NfcStartedDataNfc
)
