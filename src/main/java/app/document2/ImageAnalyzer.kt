/*
 * Receives camera frames. Type 0 is the controller's frame handler, and any other type forwards to
 * a wrapped ImageAnalyzer, which is how CameraController installs its processor. The type-0 path
 * drops frames while the camera is stopped, recomputes the preview size for the display
 * orientation, and asks the frame callback to process the image. If processing fails, it switches
 * processing away from Vulkan. The image is closed on both the dropped path and the processed
 * path.
 */
package app.document2

import android.os.Build
import android.util.Log
import android.view.Surface
import java.util.logging.Level
import processing.ProcessingException
import z.W_2

class ImageAnalyzer(private val owner: Any, private val type: Int) {
    fun invoke(image: W_2) {
        when (type) {
            0 -> {
                val controller = owner as CameraController
                // Frames are dropped while the camera is not started
                if (!controller.started) {
                    image.close()
                    return
                }

                // Update preview view dimensions
                val rotationDegrees = image.e.a()
                // This is null when the view has no display, and that case counts as portrait
                // below.
                val displayRotation = controller.previewView.display?.rotation
                val isDisplayLandscape =
                    displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270
                val isImageRotated = rotationDegrees == 90 || rotationDegrees == 270
                val old_width = controller.previewWidth
                val old_height = controller.previewHeight
                // With a 90-degree image on a ROTATION_0 display, the two flags are false and
                // true, so image.g becomes the width and image.f the height; on ROTATION_90 both
                // flags are true and the order is kept.
                if (isDisplayLandscape != isImageRotated) {
                    // Camera is reporting a different orientation than the display
                    // We need to adjust the dimensions
                    controller.previewWidth = image.g
                    controller.previewHeight = image.f
                } else {
                    controller.previewWidth = image.f
                    controller.previewHeight = image.g
                }
                val callback = controller.cameraFrameCallback
                // The overlay is updated only when the size changes, and width and height are
                // copied into locals so the posted lambda uses this frame's values.
                if (old_width != controller.previewWidth || old_height != controller.previewHeight) {
                    val width = controller.previewWidth
                    val height = controller.previewHeight
                    callback.handler.post { callback.updateOverlay(width, height) }
                }

                try {
                    // processFrame runs only when startProcessing accepts the image and isNight is
                    // set; its elapsed nanoseconds go to the performance hint session, an API
                    // available from Android 12 (S).
                    if (callback.startProcessing(image)) {
                        if (callback.isNight) {
                            val startTime = System.nanoTime()
                            callback.processFrame(image)
                            val duration = System.nanoTime() - startTime
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                callback.performanceHintSession?.reportActualWorkDuration(duration)
                            }
                        }
                    }
                } catch (e: ProcessingException) {
                    Log.d("VIZProcessor", "Fallback to renderscript during frame")
                    val errorReporter = callback.errorReporter
                    if (errorReporter != null) {
                        val analyticsLogger = errorReporter.host.analyticsLogger
                        if (analyticsLogger != null) {
                            analyticsLogger.logger.log(Level.SEVERE, e)
                            analyticsLogger.sendLogs()
                        }
                    }
                    // After the error is logged and sent (when both a reporter and an analytics
                    // logger exist), later frames run with Vulkan off and the engine flagged for
                    // recreation.
                    callback.useVulkan = false
                    callback.engineNeedsRecreate = true
                }

                // Close the image - very important!
                image.close()
            }
            else -> (owner as ImageAnalyzer).invoke(image)
        }
    }
}
