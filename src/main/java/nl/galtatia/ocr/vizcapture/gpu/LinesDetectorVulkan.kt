package nl.galtatia.ocr.vizcapture.gpu

import app.support.NativeCheck
import valvono.render.LineDetection
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Vulkan compute stage that detects lines with a Hough transform and reads
 * back the Hough buffers.
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param inputPreparer Provides the Vulkan-side source image
 * @param width Image width in pixels
 * @param height Image height in pixels
 */
internal class LinesDetectorVulkan(vulkanContext: VulkanContext,
                          inputPreparer: InputPreparerVulkan,
                          width: Int,
                          height: Int): LineDetection {
    /**
     * Handle of the native detector, zeroed by close; passed to GlareAndFingerDetectorVulkan at
     * its construction.
     */
    var nativeHandle: Long

    init {
        // Needs the input preparer's handle, so that stage must be created first.
        nativeHandle = nativeInit(vulkanContext.nativeHandle, inputPreparer.nativeHandle,
            width, height).also { NativeCheck.checkHandle(it) }
    }

    private external fun nativeInit(contextHandle: Long,
                                    inputHandle: Long,
                                    width: Int,
                                    height: Int): Long

    private external fun nativeExecute(handle: Long): Boolean      // returns success

    private external fun nativeDestroy(handle: Long)

    /** Release all native Vulkan resources. */
    override fun close() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    private external fun nativeGetHoughBuffers(
        handle: Long,
        rho: IntArray,
        theta: IntArray,
        votes: IntArray,
        lineIndices: IntArray): Boolean
                                                              // returns success

    /**
     * Pre-allocated array for rho values. Sized as
     * (half-diagonal of the image + 1) * 40.
     */
    private val rhoValues = IntArray((sqrt((width / 2.0).pow(2) + (height / 2.0).pow(2)).toInt() + 1) * 40)
    /**
     * The getters return the same arrays each time; detect fills them in place, so a caller
     * holding one sees the next frame's values.
     */
    override val rho: IntArray
        get() = rhoValues

    /** Pre-allocated array for theta values. */
    private val thetaValues = IntArray((sqrt((width / 2.0).pow(2) + (height / 2.0).pow(2)).toInt() + 1) * 40)
    /**
     * All four arrays share one size; e.g. 1280x720 has half-diagonal sqrt(640² + 360²) = 734.3,
     * truncated to 734, giving (734 + 1) * 40 = 29400 ints.
     */
    override val theta: IntArray
        get() = thetaValues

    /** Pre-allocated array for vote counts. */
    private val voteCounts = IntArray((sqrt((width / 2.0).pow(2) + (height / 2.0).pow(2)).toInt() + 1) * 40)
    override val votes: IntArray
        get() = voteCounts

    /** Pre-allocated array for line indices. */
    private val lineIndexValues = IntArray((sqrt((width / 2.0).pow(2) + (height / 2.0).pow(2)).toInt() + 1) * 40)
    override val lineIndices: IntArray
        get() = lineIndexValues

    /**
     * Executes the Hough transform pipeline and reads back the Hough buffers.
     */
    override fun detect() {
        // A failed execute stops here, before the Hough buffers are read back.
        NativeCheck.checkResult(nativeExecute(nativeHandle))
        NativeCheck.checkResult(nativeGetHoughBuffers(
            nativeHandle, rhoValues, thetaValues, voteCounts, lineIndexValues))
    }
}
