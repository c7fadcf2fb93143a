package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

/**
 * Both config and libVersion are required; neither has a default value.
 */
@Keep
data class NfcStartedDataNfc (
    @b_2("config") val config: NfcConfig,
    @b_2("libVersion") val libVersion: String,
)
