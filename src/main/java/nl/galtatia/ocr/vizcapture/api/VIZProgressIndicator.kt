/*
 * Nothing in this interface clamps progress to that range.
 */
package nl.galtatia.ocr.vizcapture.api

/** Shows how far the capture of the current page has come, as a fraction from 0 to 1. */
interface VIZProgressIndicator {
    fun updateCaptureProgress(progress: Float)
}
