package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Only maxTransceiveLength is required; extendedLengthSupported stays null when omitted.
 */
@Keep
data class NfcOperationDevice (
    @b_2("extendedLengthSupported") val extendedLengthSupported: Boolean? = null,
    @b_2("maxTransceiveLength") val maxTransceiveLength: Int
)
