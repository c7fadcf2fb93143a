/*
 * Builds the analytics event sent when VIZ capture starts. It first probes which compute
 * frameworks the device can use, then copies the capture configuration's options into a
 * VizCaptureRequest. Next it increments a startup counter kept in private shared preferences. Each
 * call has a side effect: it bumps and stores that counter.
 */
package app.viz.startup

import android.content.Context
import android.content.pm.PackageManager
import android.renderscript.RenderScript
import androidx.core.content.edit
import app.document2.VizScript
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.ComputeFramework
import nl.galtatia.analytics.models.VizCaptureRequest
import nl.galtatia.analytics.models.VizStartedData
import nl.galtatia.analytics.models.VizStartedDataViz
import nl.galtatia.analytics.models.VizStartedEvent
import nl.galtatia.ocr.vizcapture.api.AlternativeRenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureRequestConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureRequestOption
import nl.galtatia.ocr.vizcapture.api.MRZValidation
import app.dispatch2.CapabilityChecker

object VizEventFactory {

    @JvmStatic
    fun createVizStartedEvent(
        baseEventData: AnalyticsManager.BaseEventData,
        context: Context,
        captureRequestConfiguration: CaptureRequestConfiguration,
        alternativeRenriTixConfigurations: List<AlternativeRenriTixConfiguration>
    ): VizStartedEvent {

        // The list starts empty. When both frameworks qualify, RENDERSCRIPT is always listed
        // before VULKAN.
        val supportedFrameworks: MutableList<ComputeFramework> = mutableListOf()
        // RENDERSCRIPT is listed only when the checker reports support and a RenderScript context
        // plus a VizScript can actually be built.
        if (CapabilityChecker.isRenderScriptSupported(context)) {
            try {
                val renderScript = RenderScript.create(context, RenderScript.ContextType.NORMAL, 2)
                try {
                    // Building VizScript is the probe. RENDERSCRIPT is added only if this
                    // constructor returns without throwing.
                    val vizScript = VizScript(renderScript)
                    supportedFrameworks.add(ComputeFramework.RENDERSCRIPT)
                } finally {
                    // The finally block destroys the context whether VizScript succeeds or throws,
                    // so the probe leaves no RenderScript context open.
                    renderScript.destroy()
                }
            } catch (t: Exception) {
                // RenderScript could not be created; it is left out of the list
            }
        }

        // VULKAN is added only when the package manager reports the hardware Vulkan feature at or
        // above the given version.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, 0x401000)) {
            supportedFrameworks.add(ComputeFramework.VULKAN)
        }

        // Each boolean flag is true exactly when the configuration contains the matching
        // CaptureRequestOption.
        val givenCaptureRequest = VizCaptureRequest(
            allowDisregardingFaceImageRequirement = captureRequestConfiguration.hasCaptureOption(
                CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT
            ),
            allowDisregardingMrzRequirement = captureRequestConfiguration.hasCaptureOption(
                CaptureRequestOption.ALLOW_DISREGARDING_MRZ_REQUIREMENT
            ),
            allowDisregardingQrCodeRequirement = captureRequestConfiguration.hasCaptureOption(
                CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT
            ),
            allowedAlternativeCaptureTypes = alternativeRenriTixConfigurations.map {
                // Each alternative configuration contributes its description, in list order. An
                // empty list gives an empty list.
                it.alternativeRenriTixConfiguration.description
            },
            allowLoweringQualityRequirements = captureRequestConfiguration.hasCaptureOption(
                CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS
            ),
            allowManualCaptureAfterMs = captureRequestConfiguration.allowManualCaptureAfter?.toInt(),
            description = captureRequestConfiguration.description,
            fastCaptureMode = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.FAST_CAPTURE_MODE),
            mrzValidation = when (captureRequestConfiguration.mrzValidation) {
                // This `when` has no else branch, so any new MRZValidation entry must be mapped
                // here before the code compiles.
                MRZValidation.NO_VALIDATION -> VizCaptureRequest.MrzValidation.NO_VALIDATION
                MRZValidation.ACCESS_CONTROL -> VizCaptureRequest.MrzValidation.ACCESS_CONTROL
                MRZValidation.FULL -> VizCaptureRequest.MrzValidation.FULL
            },
            requireFaceImage = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_FACE_IMAGE),
            requireMrz = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_MRZ),
            requireNoFingerOnDocument = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT),
            requireNoGlareOnDocument = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT),
            requireQrCode = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_QR_CODE),
            requireSharpImage = captureRequestConfiguration.hasCaptureOption(CaptureRequestOption.REQUIRE_SHARP_IMAGE)
        )

        val readIdSharedPreferences = context.getSharedPreferences("readid_preferences", Context.MODE_PRIVATE)
        // A missing key reads as 0, so the first call records 1. If the stored value is 4, this
        // call records and reports 5.
        val currentStartupCount = readIdSharedPreferences.getInt("viz_startup_count_2", 0) + 1
        // With commit = false the write is applied asynchronously. The event uses the local count
        // rather than reading the value back.
        readIdSharedPreferences.edit(commit = false) {
            putInt("viz_startup_count_2", currentStartupCount)
        }

        // The event nests the frameworks, the mapped request and the new startup count under
        // data.viz, beside the caller's base event data.
        val event = VizStartedEvent(
            base = baseEventData,
            data = VizStartedData(
                viz = VizStartedDataViz(
                    availableComputeFrameworks = supportedFrameworks,
                    libVersion = "4.113.0",
                    captureRequest = givenCaptureRequest,
                    startupCount = currentStartupCount
                )
            )
        )
        return event
    }
}
