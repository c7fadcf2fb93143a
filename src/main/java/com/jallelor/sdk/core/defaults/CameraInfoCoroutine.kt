package com.jallelor.sdk.core.defaults

/**
 * Writes the camera preview and display sizes into the session's info text.
 */
internal class CameraInfoCoroutine(private val outer: EncoderSession) {
    /**
     * Preview falls back to N/A only when cameraCapabilities() is null, display only when
     * displaySize() is null; the text fills the CAMERA_PREVIEW ordinal slot.
     */
    suspend operator fun invoke(cameraHolder: EncoderSession.CameraSource) {
        /*
         *  Calculate preview size or default to N/A
         */
        val previewSize = if (cameraHolder.cameraCapabilities() == null) "N/A" else {
            "${cameraHolder.previewSize()?.width} x ${cameraHolder.previewSize()?.height}"
        }

        /*
         *  Calculate display size or default to N/A
         */
        val displaySize = cameraHolder.displaySize()?.let { "${it.width} x ${it.height}"} ?: "N/A"

        /*
         *  Format and set the string
         */

        outer.cameraInfoText[EncoderSession.ComponentType.CAMERA_PREVIEW.ordinal] = "Preview: $previewSize Display: $displaySize"
        // Called after the slot is written, so the new text is already set when this runs.
        outer.awaitCameraInfo("cameraInfo")
    }
}
