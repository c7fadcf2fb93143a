package com.pelmelin.mrz.results

/** The value read from a page's QR code and how it was validated. */
data class QRCodeResult(
    val value: String?,
    val validation: QRCodeValidation
) {
    enum class QRCodeValidation {
        NO_VALIDATION,
        DUTCH_BSN
    }
}
