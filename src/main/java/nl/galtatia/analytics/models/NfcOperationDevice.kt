/*
 * Device NFC limits mapped to JSON by Gson; extendedLengthSupported may be null, while
 * maxTransceiveLength is a non-null Int.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class NfcOperationDevice (
    @SerializedName("extendedLengthSupported") val extendedLengthSupported: Boolean? = null,
    @SerializedName("maxTransceiveLength") val maxTransceiveLength: Int
)
