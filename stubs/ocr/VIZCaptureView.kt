// Stand-in for the OCR engine's capture view (nl/galtatia/ocr/vizcapture/api/VIZCaptureView.kt,
// which stays out of the build): the real view runs the camera, RenderScript/Vulkan and the native
// engine, none of which can run here. This plain view takes the same calls from the capture screen:
// it starts and cancels a page capture and reports what it sees, which without a camera is never a
// document; the guidance views and colours it is given are not drawn, and it has no torch.
package nl.galtatia.ocr.vizcapture.api

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import nl.galtatia.mrtd.model.ReadIDSession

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
        // No camera frames reach this view, so no document is ever in front of it.
        mainHandler.post { callback.captureStatusUpdated(configuration, QualityAssessment.TOO_FAR_FROM_CAMERA) }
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
