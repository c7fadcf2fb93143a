// Stand-in for the OCR engine's capture view (nl/galtatia/ocr/vizcapture/api/VIZCaptureView.kt,
// which stays out of the build): the real view runs the camera, RenderScript/Vulkan and the native
// engine, none of which can run here. This plain view takes the same calls from the capture screen.
// Its camera "films" the image file named by the system property galtatia.camera.image: a capture
// takes the file's picture as the captured page, automatically, with no features or quality checks
// (those are the engine's). It reads no text from the picture (there is no OCR engine here): the
// page's MRZ is the file's EXIF image description (the zone's lines apart by white space), when it has one.
// Without an image it sees no document. The guidance views and colours it is given are not drawn,
// and it has no torch.
package nl.galtatia.ocr.vizcapture.api

import android.content.Context
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.valvono.DocumentCaptureResult
import app.valvono.MrzResult
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.ReadIDSession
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
        val result = DocumentCaptureResult(
            CaptureMode.AUTOMATIC, configuration, page, null, null,
            mrz?.let { MrzResult(it.trim().split(Regex("\\s+")).joinToString("\n"), null, null, 0, emptyArray()) }, null, 0L, 0L, 1
        )
        val allowed = listOf(configuration) + alternativeConfigurations.orEmpty().mapNotNull { it?.alternativeRenriTixConfiguration }
        mainHandler.post {
            if (activeRequest !== captureConfiguration) return@post
            activeRequest = null
            this.callback = null
            callback.captureStatusUpdated(configuration, QualityAssessment.NO_QUALITY_PROBLEMS)
            callback.result(CaptureCompletion.SUCCESS, result, captureConfiguration, allowed, null)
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
