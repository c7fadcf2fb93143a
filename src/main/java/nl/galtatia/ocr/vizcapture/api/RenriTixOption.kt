/*
 * Listed per RenriTixConfiguration and tested with hasRenriTixOption; a page may list none.
 */
package nl.galtatia.ocr.vizcapture.api

/** What a page carries that the capture can look for. */
enum class RenriTixOption {
    HAS_MRZ,
    HAS_FACE_IMAGE,
    HAS_QR_CODE
}
