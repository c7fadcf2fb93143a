package nl.galtatia.ocr.vizcapture.api

/** The text read from a page's QR code and the validation it passed. */
data class QRCodeResult(val validation: QRCodeValidation, val value: String?)
