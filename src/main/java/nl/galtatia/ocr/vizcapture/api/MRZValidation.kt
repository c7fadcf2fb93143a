/*
 * Each CaptureRequestConfiguration carries one level; both presets use ACCESS_CONTROL.
 */
package nl.galtatia.ocr.vizcapture.api

/** How much of a captured MRZ must pass its check digits. */
enum class MRZValidation {
    NO_VALIDATION,
    ACCESS_CONTROL,
    FULL
}
