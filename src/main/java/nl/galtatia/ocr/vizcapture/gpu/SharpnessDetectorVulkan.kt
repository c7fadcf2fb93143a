package nl.galtatia.ocr.vizcapture.gpu

import app.capture.mrz.Document
import app.support.NativeCheck
import valvono.render.ReaderComponent
import valvono.render.SharpnessResult

/**
 * Vulkan compute stage that measures image sharpness inside the document area.
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param inputPreparer Provides the Vulkan-side source image
 * @param width Full image width in pixels
 * @param height Full image height in pixels
 */
class SharpnessDetectorVulkan(
    vulkanContext: VulkanContext,
    inputPreparer: InputPreparerVulkan,
    width: Int,
    height: Int,
): ReaderComponent {
    /**
     * Handle of the native detector, set in init and zeroed by close.
     */
    var nativeHandle: Long

    init {
        nativeHandle = nativeInit(vulkanContext.nativeHandle, inputPreparer.nativeHandle,
            width, height).also { NativeCheck.checkHandle(it) }
    }

    private external fun nativeInit(contextHandle: Long,
                                    inputHandle: Long,
                                    width: Int,
                                    height: Int): Long

    private external fun nativeExecute(handle: Long,
                                       floats: FloatArray):
            Boolean               // returns success

    /**
     * Reads back the sharpness result from the native side into the given buffers.
     *
     * @param handle native handle
     * @param intOut IntArray of size 2, index 0 holds the sharpness score
     * @param floatOut FloatArray of size 1
     */
    private external fun nativeCopyTo(handle: Long, intOut: IntArray, floatOut: FloatArray)

    private external fun nativeDestroy(handle: Long)

    /** Release all native Vulkan resources for sharpness detection. */
    override fun close() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    /**
     * Runs the sharpness measurement inside the given document area.
     */
    override fun analyze(documentInside: Document): Unit =
        NativeCheck.checkResult(nativeExecute(nativeHandle, documentInside.toFloatArray()))

    /**
     * Reads back the most recent measurement and returns it as a [SharpnessResult];
     * the image counts as sharp when the score is at least [MIN_SHARP_PIXELS].
     */
    override fun sharpness(): SharpnessResult {
        // Fresh arrays on each call; intResult[1] is filled but not read here.
        val intResult = IntArray(2)
        val floatResult = FloatArray(1)
        nativeCopyTo(nativeHandle, intResult, floatResult)
        val sharpness = intResult[0]
        val laplacian = floatResult[0]
        // A score of 20 counts as sharp and 19 does not.
        return SharpnessResult(sharpness, sharpness >= MIN_SHARP_PIXELS, laplacian)
    }

    private companion object {
        private const val MIN_SHARP_PIXELS = 20
    }
}
