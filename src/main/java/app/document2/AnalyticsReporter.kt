/*
 * Wraps a remote logger created for one document-reading session and reports which GPU compute
 * frameworks the device can run, next to the one the caller chose. reportComputeFrameworks tests
 * RenderScript by creating a context and tests Vulkan through a package-manager feature query,
 * then passes both results to the logger. sendLogs forwards to the logger's send, and the
 * companion maps analytics orientations onto logging orientations.
 */
package app.document2

import android.content.Context
import android.content.pm.PackageManager
import android.renderscript.RenderScript
import C3.B4_2
import nl.galtatia.analytics.models.ComputeFramework
import nl.galtatia.analytics.models.DeviceOrientation
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.logging.data.Orientation
import nl.galtatia.mrtd.model.ReadIDSession

class AnalyticsReporter(context: Context, readIDSession: ReadIDSession) {
    val logger: RemoteLogger = RemoteLogger.create(context, readIDSession)

    fun reportComputeFrameworks(context: Context?, useVulkan: Boolean) {
        // Without a context, nothing is probed or logged.
        if (context == null) {
            return
        }
        // The chosen framework is reported separately from the detected ones: with useVulkan true
        // and both probes succeeding, this logs "vulkan" with ["renderscript", "vulkan"], in that
        // order.
        val framework = if (useVulkan) "vulkan" else "renderscript"
        val frameworks = mutableListOf<ComputeFramework>()
        if (B4_2.a(context)) {
            try {
                // RenderScript counts as supported only if creating the context and the wrapper
                // does not throw.
                VizScript(RenderScript.create(context, RenderScript.ContextType.NORMAL, 2))
                frameworks.add(ComputeFramework.RENDERSCRIPT)
            } catch (e: Exception) {
                // RenderScript is not available on this device
            }
        }
        if (
            context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_VULKAN_HARDWARE_VERSION,
                4198400)
        ) {
            frameworks.add(ComputeFramework.VULKAN)
        }
        logger.logComputeFrameworks(framework, frameworks.map { it.name.lowercase() })
    }

    fun sendLogs() {
        logger.send()
    }

    companion object {
        @JvmStatic
        fun toOrientation(orientation: DeviceOrientation): Orientation {
            return when (orientation) {
                DeviceOrientation.LANDSCAPE_LEFT -> Orientation.LANDSCAPE_LEFT
                DeviceOrientation.LANDSCAPE_RIGHT -> Orientation.LANDSCAPE_RIGHT
                DeviceOrientation.PORTRAIT -> Orientation.PORTRAIT
                DeviceOrientation.PORTRAIT_UPSIDE_DOWN -> Orientation.PORTRAIT_UPSIDE_DOWN
                DeviceOrientation.FACE_UP -> Orientation.FACE_UP
                DeviceOrientation.FACE_DOWN -> Orientation.FACE_DOWN
                DeviceOrientation.UNKNOWN -> Orientation.UNKNOWN
            }
        }
    }
}
