/*
 * Passed as status to VisualDocumentCaptureCallback.result when a page capture ends.
 */
package nl.galtatia.ocr.vizcapture.api

/** How a page capture ended. */
enum class CaptureCompletion {
    SUCCESS,
    CANCELLED,
    FAILURE
}
