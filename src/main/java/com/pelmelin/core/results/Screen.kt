package com.pelmelin.core.results

import androidx.annotation.Keep

/**
 * The SDK's screens, in the order a flow can pass through them.
 */
@Keep
enum class Screen {
    DOCUMENT_SELECTION,
    VIZ_ANIMATION,
    VIZ_SCAN,
    VIZ_CONFIRMATION,
    VIZ_MANUAL_INPUT,
    VIZ_RESULT,
    NFC_ANIMATION,
    NFC_READ,
    NFC_RESULT
}
