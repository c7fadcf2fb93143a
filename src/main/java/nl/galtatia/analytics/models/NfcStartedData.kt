package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Kept from shrinking; holds one required nfc entry, with no defaults.
 */
@Keep
data class NfcStartedData (
    @b_2("nfc") val nfc: NfcStartedDataNfc
)
