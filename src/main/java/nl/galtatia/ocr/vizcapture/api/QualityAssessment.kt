/*
 * Sent, possibly null, to VisualDocumentCaptureCallback.captureStatusUpdated together with a
 * RenriTixConfiguration.
 */
package nl.galtatia.ocr.vizcapture.api

/** The first quality problem the capture sees in the current frame, or none. */
enum class QualityAssessment {
    TOO_FAR_FROM_CAMERA,
    FINGER_ON_DOCUMENT,
    GLARE_ON_DOCUMENT,
    OUT_OF_FOCUS,
    NO_MRZ_FOUND,
    NO_FACE_IMAGE_FOUND,
    NO_QR_CODE_FOUND,
    NO_QUALITY_PROBLEMS
}
