/*
 * captureStatusUpdated reports while a capture runs, and either of its arguments may be null.
 * result ends the capture with the completion, the request and the allowed pages, plus a nullable
 * result and throwable.
 */
package nl.galtatia.ocr.vizcapture.api

/** Receives a page capture's quality feedback while it runs and its result when it ends. */
interface VisualDocumentCaptureCallback {

    fun captureStatusUpdated(renriTixConfiguration: RenriTixConfiguration?, qualityAssessment: QualityAssessment?)

    fun result(
        status: CaptureCompletion,
        result: CaptureResult?,
        captureRequestConfiguration: CaptureRequestConfiguration,
        allowedPageConfigurations: List<RenriTixConfiguration>,
        throwable: Throwable?
    )
}
