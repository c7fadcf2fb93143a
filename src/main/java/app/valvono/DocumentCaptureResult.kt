/*
 * Carries the outcome of one document capture and exposes it through the CaptureResult interface.
 * Each getter returns its constructor value unchanged. extractFeature crops a feature's region out
 * of the stored document image, clipped to the image bounds.
 */
package app.valvono

import android.graphics.Bitmap
import android.graphics.Rect
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.vizcapture.api.CaptureResult
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.QRCodeResult

class DocumentCaptureResult(
    private val captureMode: CaptureMode,
    private val renriTixConfiguration: RenriTixConfiguration?,
    private val documentImage: Bitmap,
    private val features: Features?,
    private val qualityCriteria: QualityCriteria?,
    private val machineReadableZone: MrzResult?,
    private val qrCodeResult: QRCodeResult?,
    private val documentFirstSeenAfter: Long?,
    private val documentCapturedAfter: Long?,
    private val numberOfFullResAttempts: Int,
) : CaptureResult {
    /**
     * Returns null when the feature or its coordinates are null, or when the clipped region is
     * empty. Otherwise it returns a bitmap of that region from Bitmap.createBitmap.
     */
    override fun extractFeature(feature: Feature?): Bitmap? {
        return feature?.coordinates?.let { coordinates ->
            val rect = Rect(
                coordinates.x,
                coordinates.y,
                coordinates.x + coordinates.width,
                coordinates.y + coordinates.height
            )
            // Rect.intersect clips rect in place and returns false when there is no overlap. For
            // example, on a 100x50 image, x=80, y=10, width 40, height 20 becomes
            // (80,10)-(100,30), a 20x20 crop. A zero width or height after clipping also yields
            // null.
            if (!rect.intersect(
                    0,
                    0,
                    documentImage.width,
                    documentImage.height
                ) || rect.isEmpty
            ) return@let null
            // Uses the clipped rect, so the crop never reaches outside documentImage.
            Bitmap.createBitmap(
                documentImage,
                rect.left,
                rect.top,
                rect.width(),
                rect.height()
            )
        }
    }

    override fun getCaptureMode(): CaptureMode = captureMode

    override fun getDocumentCapturedAfter(): Long? = documentCapturedAfter

    override fun getDocumentFirstSeenAfter(): Long? = documentFirstSeenAfter

    override fun getDocumentImage(): Bitmap = documentImage

    override fun getFeatures(): Features? = features

    override fun getMachineReadableZone(): MachineReadableZone? = machineReadableZone

    override fun getNumberOfFullResAttempts(): Int = numberOfFullResAttempts

    override fun getRenriTixConfiguration(): RenriTixConfiguration? = renriTixConfiguration

    override fun getQRCodeResult(): QRCodeResult? = qrCodeResult

    override fun getQualityCriteria(): QualityCriteria? = qualityCriteria
}
