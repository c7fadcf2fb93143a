/*
 * Wraps the NFC finished event's data under the single JSON key nfc.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class NfcFinishedData(
    @SerializedName("nfc") val nfc: NfcFinishedDataNfc
)
