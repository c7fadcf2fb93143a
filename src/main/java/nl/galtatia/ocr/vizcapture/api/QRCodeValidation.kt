/*
 * Carried by RenriTixConfiguration and QRCodeResult; every built-in page uses NO_VALIDATION.
 */
package nl.galtatia.ocr.vizcapture.api

/** How a page's QR code text is checked: not at all, or as a Dutch citizen service number. */
enum class QRCodeValidation {
    NO_VALIDATION,
    DUTCH_BSN
}
