package nl.galtatia.ocr.vizcapture.gpu

import app.capture.mrz.Document
import app.dispatch.ScanViewController
import app.support.NativeCheck
import valvono.render.BorderStage

/**
 * Detects glare and a finger covering the document border using Vulkan compute shaders.
 *
 * - Counts glare spots ([glareResult])
 * - Checks the document border for a finger ([hasFinger])
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param inputPreparer Provides the Vulkan-side source image
 * @param linesDetector Provides the Vulkan-side line detection state
 * @param width Image width in pixels
 * @param height Image height in pixels
 */
internal class GlareAndFingerDetectorVulkan(
    vulkanContext: VulkanContext,
    inputPreparer: InputPreparerVulkan,
    linesDetector: LinesDetectorVulkan,
    private val width: Int,
    private val height: Int
): BorderStage {
    /**
     * Handle of the native detector, set once in init and zeroed by close; every native call here
     * passes it.
     */
    var nativeHandle: Long

    init {
        // Takes the native handles of the input preparer and lines detector, so both must be
        // created before this stage.
        nativeHandle = nativeInit(vulkanContext.nativeHandle, inputPreparer.nativeHandle,
            linesDetector.nativeHandle, width, height)
            .also { NativeCheck.checkHandle(it) }
    }

    private external fun nativeInit(contextHandle: Long,
                                    inputHandle: Long,
                                    linesHandle: Long,
                                    width: Int,
                                    height: Int): Long

    private external fun nativeExecute(handle: Long,
                                       actualPoints: FloatArray,
                                       insideDiffValues: FloatArray,
                                       outsideDiffValues: FloatArray,
                                       barcodeSecondImage: Boolean): Boolean
                                                              // returns success

    private external fun nativeGetGlareSpots(handle: Long): Int
                                                              // returns glare spot count

    private external fun nativeHasFinger(handle: Long,
                                         documentBorder: FloatArray): Boolean
                                                              // returns hasFinger boolean

    private external fun nativeDestroy(handle: Long)

    /** Release all native Vulkan resources for glare/finger detection. */
    override fun close() {
        nativeDestroy(nativeHandle)
        // After close, later calls pass 0 rather than the destroyed handle.
        nativeHandle = 0
    }

    /**
     * Returns the glare detection result based on the detected spot count.
     * Glare is detected when the spot fraction exceeds 0.0038 (~0.38% of the image).
     */
    override fun glareResult(): ScanViewController {
        val spots = nativeGetGlareSpots(nativeHandle)
        // Float division of the spot count by the pixel count; e.g. 1280x720 is 921600 pixels, so
        // 3503 spots give 0.003801 and count as glare, while 3502 spots do not.
        val fraction = spots.toFloat() / (width * height)
        return ScanViewController(fraction > GLARE_THRESHOLD, fraction)
    }

    override fun execute(actual: Document,
                         inside: Document,
                         edge: Document,
                         outside: Document,
                         barcodeSecondImage: Boolean) {
        val result = nativeExecute(nativeHandle, actual.toFloatArray(),
            inside.toFloatArray(), outside.toFloatArray(), barcodeSecondImage)
        NativeCheck.checkResult(result)
    }

    /**
     * Probes the document border for finger contamination.
     *
     * @return true if a finger is detected on the border, null if disabled
     */
    override fun hasFinger(barcodeSecondImage: Boolean, documentBorder: Document): Boolean? {
        // Null means no finger check was made, so callers must treat null apart from false.
        if (!barcodeSecondImage) return null
        return nativeHasFinger(nativeHandle, documentBorder.toFloatArray())
    }

    private companion object {
        /**
         * A fraction of all image pixels, not a spot count.
         */
        private const val GLARE_THRESHOLD = 0.0038f
    }
}
