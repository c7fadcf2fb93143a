// Stand-in for the OCR engine's capture view (nl/galtatia/ocr/vizcapture/api/VIZCaptureView.kt,
// which stays out of the build): the real view runs the camera, RenderScript/Vulkan and the native
// engine, none of which can run here. This plain view takes the same calls from the capture screen.
// Its camera "films" the image file named by the system property galtatia.camera.image and looks at the
// picture as the engine looks at a frame, with simple measures of its own on the pixels: sharpness (the
// variance of the luminance's Laplacian), glare (clipped highlights well above the page's median
// brightness), a finger (a skin-toned region reaching the picture's edge) and the face image (the largest
// skin-toned oval inside the page). It reads no text from the picture (there is no OCR engine here): the
// page's MRZ is the file's EXIF image description (the zone's lines apart by white space), when it has one,
// checked against its check digits as the request's MRZ validation asks. A page that fails what the
// request requires (and may not lower or disregard) is not captured: the view reports the problem, as the
// engine does while it waits for a better frame (a still picture never gets one). Otherwise the picture
// is captured at once, with its features and quality criteria as the engine reports them, and stored on
// the session as the page's image (JPEG, with its MRZ) for the commit, as the engine's view stores it.
// Without an image it sees no document. The guidance views and colours it is given are not drawn,
// and it has no torch.
package nl.galtatia.ocr.vizcapture.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.valvono.DocumentCaptureResult
import app.valvono.MrzResult
import app.resultpage.MrzResultSections
import app.support.toMrzType
import com.pelmelin.mrz.utils.Correctness
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.Features
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.QualityCriteria
import nl.galtatia.mrtd.model.QualityCriterion
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.Rect
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VIZOCRSession
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.icao.TDData
import java.io.ByteArrayOutputStream
import java.io.File

class VIZCaptureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(context.mainLooper)
    private var activeRequest: CaptureRequestConfiguration? = null
    private var callback: VisualDocumentCaptureCallback? = null

    var isTouchToFocusEnabled = false
    var isShutterSoundEnabled = true
    val isTorchOn = false
    val isTorchAvailable = false

    init {
        addView(TextView(context).apply {
            text = "Camera preview (stand-in)"
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun capturePage(
        configuration: RenriTixConfiguration,
        alternativeConfigurations: List<AlternativeRenriTixConfiguration?>?,
        captureConfiguration: CaptureRequestConfiguration,
        readIDSession: ReadIDSession,
        callback: VisualDocumentCaptureCallback
    ) {
        activeRequest = captureConfiguration
        this.callback = callback
        val image = System.getProperty("galtatia.camera.image")?.let(::File)?.takeIf { it.isFile }
        val page = image?.let { BitmapFactory.decodeFile(it.path) }
        if (page == null) {
            // No frame reaches this view, so no document is in front of it.
            mainHandler.post { callback.captureStatusUpdated(configuration, QualityAssessment.TOO_FAR_FROM_CAMERA) }
            return
        }
        val mrz = ExifInterface(image.path).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
            ?.let { MrzResult(it.trim().split(Regex("\\s+")).joinToString("\n"), null, null, 0, emptyArray()) }
        val look = PageLook(page)
        fun asks(option: CaptureRequestOption) = captureConfiguration.hasCaptureOption(option)
        val lowering = asks(CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS)
        val mrzExpected = asks(CaptureRequestOption.REQUIRE_MRZ) && configuration.hasRenriTixOption(RenriTixOption.HAS_MRZ)
        val mrzValid = !mrzExpected || mrz != null && passesCheckDigits(mrz, captureConfiguration.mrzValidation)
        val faceExpected = asks(CaptureRequestOption.REQUIRE_FACE_IMAGE) && configuration.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE)
        val qrCodeExpected = asks(CaptureRequestOption.REQUIRE_QR_CODE) && configuration.hasRenriTixOption(RenriTixOption.HAS_QR_CODE)
        // The engine's assessments in its order: what keeps it from capturing this page
        val problem = when {
            look.finger && asks(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT) && !lowering -> QualityAssessment.FINGER_ON_DOCUMENT
            look.glare && asks(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT) && !lowering -> QualityAssessment.GLARE_ON_DOCUMENT
            !look.sharp && asks(CaptureRequestOption.REQUIRE_SHARP_IMAGE) && !lowering -> QualityAssessment.OUT_OF_FOCUS
            !mrzValid && !asks(CaptureRequestOption.ALLOW_DISREGARDING_MRZ_REQUIREMENT) -> QualityAssessment.NO_MRZ_FOUND
            faceExpected && look.face == null && !asks(CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT) ->
                QualityAssessment.NO_FACE_IMAGE_FOUND
            else -> null
        }
        if (problem != null) {
            mainHandler.post { if (activeRequest === captureConfiguration) callback.captureStatusUpdated(configuration, problem) }
            return
        }
        // As the engine grades them: PASSED when found or passed, DEGRADED when required but let through, else FAILED
        fun criterion(option: CaptureRequestOption, passed: Boolean) = QualityCriterion(asks(option),
            if (passed) QualityCriterion.Result.PASSED else if (asks(option)) QualityCriterion.Result.DEGRADED else QualityCriterion.Result.FAILED)
        fun feature(expected: Boolean, found: Boolean, where: Rect?) = Feature(expected, where,
            if (found) Feature.Result.PASSED else if (expected) Feature.Result.DEGRADED else Feature.Result.FAILED)
        val criteria = QualityCriteria(
            criterion(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT, !look.glare),
            criterion(CaptureRequestOption.REQUIRE_SHARP_IMAGE, look.sharp),
            criterion(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT, !look.finger)
        )
        val features = Features(
            Feature(true, Rect(0, 0, page.width, page.height), Feature.Result.PASSED),
            feature(faceExpected, look.face != null, look.face),
            feature(mrzExpected, mrzValid, null),
            feature(qrCodeExpected, false, null)
        )
        val degraded = listOf(criteria.noGlare, criteria.sharpImage, criteria.noFinger).any { it.result == QualityCriterion.Result.DEGRADED } ||
            listOf(features.faceImage, features.mrz).any { it.result == Feature.Result.DEGRADED }
        val result = DocumentCaptureResult(
            if (degraded) CaptureMode.AUTOMATIC_DEGRADED else CaptureMode.AUTOMATIC, configuration, page, features, criteria,
            mrz, null, 0L, 0L, 1
        )
        // As the engine's view stores a captured page on the session, for its commit: the page as JPEG (quality 90) with its MRZ
        val jpeg = ByteArrayOutputStream().also { page.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val vizImage = VIZImage(configuration.description, result.captureMode, criteria, features,
            Image(page.width, page.height, Image.ImageDataType.TYPE_JPEG, jpeg),
            mrz?.let { VIZOCRSession.withMRZ(it.toMrzType(), it.lines.joinToString("\n")) }, null)
        val images = readIDSession.vizImages ?: VIZImages().also { readIDSession.vizImages = it }
        when (configuration.pageType) {
            PageType.FRONT -> images.frontVizImage = vizImage
            PageType.BACK -> images.backVizImage = vizImage
            PageType.CUSTOM -> images.customVizImage = vizImage
        }
        val allowed = listOf(configuration) + alternativeConfigurations.orEmpty().mapNotNull { it?.alternativeRenriTixConfiguration }
        mainHandler.post {
            if (activeRequest !== captureConfiguration) return@post
            activeRequest = null
            this.callback = null
            callback.captureStatusUpdated(configuration, QualityAssessment.NO_QUALITY_PROBLEMS)
            callback.result(CaptureCompletion.SUCCESS, result, captureConfiguration, allowed, null)
        }
    }

    /** Whether the zone's check digits pass as [validation] asks: the access fields, and with FULL the composite too. */
    private fun passesCheckDigits(mrz: MrzResult, validation: MRZValidation): Boolean {
        if (validation == MRZValidation.NO_VALIDATION) return true
        val factory = AllDataFactory()
        if (!factory.canCreate(mrz)) return false
        return when (val data = factory.create(mrz)) {
            is TDData -> data.isDocumentNumberCheckDigitCorrect() && data.isDateOfBirthCheckDigitCorrect() &&
                data.isDateOfExpiryCheckDigitCorrect() &&
                (validation != MRZValidation.FULL || MrzResultSections.checkCorrectness(data) == Correctness.CORRECT)
            is CNISData -> data.isCompositeCheckDigitCorrect
            is EDLData -> data.isCompositeCheckDigitCorrect
            else -> true
        }
    }

    /** The engine's measures of one picture, computed from its pixels. */
    private class PageLook(page: Bitmap) {
        val sharp: Boolean
        val glare: Boolean
        var finger = false
        var face: Rect? = null

        init {
            val width = page.width
            val height = page.height
            val pixels = IntArray(width * height).also { page.getPixels(it, 0, width, 0, 0, width, height) }
            val luma = IntArray(pixels.size) { (299 * Color.red(pixels[it]) + 587 * Color.green(pixels[it]) + 114 * Color.blue(pixels[it])) / 1000 }
            // Sharp: the Laplacian of the luminance varies by 100 or more (a blurred picture has few edges)
            var sum = 0.0
            var squares = 0.0
            var count = 0
            for (y in 1 until height - 1) for (x in 1 until width - 1) {
                val i = y * width + x
                val laplacian = (4 * luma[i] - luma[i - 1] - luma[i + 1] - luma[i - width] - luma[i + width]).toDouble()
                sum += laplacian
                squares += laplacian * laplacian
                count++
            }
            sharp = count > 0 && squares / count - (sum / count) * (sum / count) >= 100
            // Glare: more than 2 % of the picture clipped white, well above the page's median brightness
            val median = luma.sorted()[luma.size / 2]
            glare = pixels.indices.count { luma[it] >= 250 && luma[it] >= median + 40 } * 50 > pixels.size
            // Skin-toned regions on a grid of about 120 cells a side
            val step = maxOf(1, maxOf(width, height) / 120)
            val columns = width / step
            val rows = height / step
            val skin = BooleanArray(columns * rows) { cell ->
                val pixel = pixels[(cell / columns) * step * width + (cell % columns) * step]
                val (r, g, b) = Triple(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
                val cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b
                val cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b
                cb in 77.0..127.0 && cr in 133.0..173.0 && cr - cb >= 25
            }
            var largest = 0
            for (start in skin.indices) {
                if (!skin[start]) continue
                // One region, flooded from its first cell
                skin[start] = false
                val queue = ArrayDeque(listOf(start))
                var cells = 0
                var (left, top, right, bottom) = listOf(columns, rows, -1, -1)
                while (queue.isNotEmpty()) {
                    val cell = queue.removeFirst()
                    val (x, y) = cell % columns to cell / columns
                    cells++
                    left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
                    for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                        if (nx in 0 until columns && ny in 0 until rows && skin[ny * columns + nx]) {
                            skin[ny * columns + nx] = false
                            queue.add(ny * columns + nx)
                        }
                    }
                }
                if (cells * 200 < columns * rows) continue
                val (boxWidth, boxHeight) = right - left + 1 to bottom - top + 1
                if (left == 0 || top == 0 || right == columns - 1 || bottom == rows - 1) {
                    finger = true
                } else if (boxHeight >= boxWidth && boxHeight <= 2 * boxWidth && cells * 2 >= boxWidth * boxHeight && cells > largest) {
                    largest = cells
                    face = Rect(left * step, top * step, boxWidth * step, boxHeight * step)
                }
            }
        }
    }

    fun cancelRenriTix() {
        val request = activeRequest ?: return
        val callback = this.callback
        activeRequest = null
        this.callback = null
        mainHandler.post { callback?.result(CaptureCompletion.CANCELLED, null, request, emptyList(), null) }
    }

    fun setTorchOn(on: Boolean) {}

    fun setManualCaptureButton(manualCaptureButton: View?) {}

    fun setDocumentOverlay(overlay: View?) {}

    fun setProgressIndicator(progressIndicator: VIZProgressIndicator?) {}

    fun setLetterColor(color: Int) {}

    fun setGuidanceIndicator(newGuidanceIndicator: View) {}

    fun setGuidanceFaceImagePlaceholder(newGuidanceFaceImagePlaceholder: View) {}

    fun setGuidanceMRZPlaceholder(newGuidanceMRZPlaceholder: View) {}

    fun setGuidanceIndicatorCornerRadius(cornerRadius: Int) {}

    companion object {
        /** The real view warms its engine up here; the stand-in has none. */
        @JvmStatic
        fun initEngine(context: Context?) {}
    }
}
