package nl.galtatia.ocr.vizcapture.gpu

import android.graphics.RectF
import app.valvono.Matrix3
import app.support.NativeCheck
import app.vision.scan.ImageTransform
import valvono.render.MrzDetector

/**
 * Vulkan compute stage that binarizes the MRZ search area and detects text boxes in it.
 *
 * The pipeline:
 * 1. **Binarize** - Crops to the MRZ search area using the mapping matrix into a
 *    binary image ([readMrz]).
 * 2. **Smoothen** and **find boxes** - box data is read with [readBoxes].
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param inputPreparer Provides the Vulkan-side source image
 * @param width Image width in pixels
 * @param height Image height in pixels
 */
class MrzDetectorVulkan(
    vulkanContext: VulkanContext,
    inputPreparer: InputPreparerVulkan,
    private val width: Int,
    private val height: Int,
): MrzDetector {
    /**
     * Handle of the native detector, zeroed by close; OverlayRendererVulkan takes it at
     * construction.
     */
    var nativeHandle: Long

    init {
        nativeHandle = nativeInit(vulkanContext.nativeHandle, inputPreparer.nativeHandle,
            width, height).also { NativeCheck.checkHandle(it) }
    }

    private external fun nativeBinarize(handle: Long,
                                        left: Float,
                                        top: Float,
                                        right: Float,
                                        bottom: Float,
                                        matrix: FloatArray,
                                        resultHeight: Int):
            Boolean           // returns success

    private external fun nativeFindBoxes(handle: Long):
            Int

    private external fun nativeSmoothen(handle: Long):
            Boolean           // returns success

    private external fun nativeDestroy(handle: Long)

    private external fun nativeInit(contextHandle: Long,
                                    inputHandle: Long,
                                    width: Int,
                                    height: Int):
            Long

    /** Release all native Vulkan resources. */
    override fun close() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    override fun width(): Int {
        return width
    }

    override fun height(): Int {
        return height
    }

    /** Reads the binary MRZ image from the native side into the reusable buffer. */
    override fun readMrz(): ByteArray {
        // Returns the same array on every call; the next readMrz overwrites it.
        nativeGetMrzBuffer(nativeHandle, mrzBuffer)
        return mrzBuffer
    }

    /**
     * Binarize the MRZ search area, using the mapping matrix of the search area.
     *
     * @param mapping transformation from original image to search area.
     * @param mrzArea the MRZ search area in the coordinates of the original image.
     */
    override fun binarize(
        mapping: ImageTransform,
        mrzArea: RectF
    ) {
        // Moves the caller's RectF in place by (height - mapping.height); e.g. height 1080 and
        // mapping height 1000 shift it down 80 pixels, and the caller's rect keeps the shift.
        mrzArea.offset(0f, (height - mapping.height).toFloat())
        NativeCheck.checkResult(
            nativeBinarize(
                nativeHandle,
                mrzArea.left,
                mrzArea.top,
                mrzArea.right,
                mrzArea.bottom,
                (mapping.source as Matrix3).toFloatArray(),
                mapping.height
            )
        )
    }

    /**
     * mapping.source must be a Matrix3 in binarize, or the cast throws.
     */
    private external fun nativeGetMrzBuffer(handle: Long, mrzBuffer: ByteArray): Unit

    /** Reusable buffer for the binary MRZ image, one byte per pixel. */
    private val mrzBuffer = ByteArray(width * height)

    /**
     * The boxes buffer has a fixed 32000 ints, whatever the image size.
     */
    private external fun nativeGetBoxesBuffer(handle: Long, boxesBuffer: IntArray)

    /** Pre-allocated IntArray for bounding box data. */
    private val boxesBuffer = IntArray(32000)


    /**
     * Reads the box data from the native side.
     *
     * @return the pre-allocated [boxesBuffer] array
     */
    override fun readBoxes(): IntArray {
        // Returns the same array on every call; the next readBoxes overwrites it.
        nativeGetBoxesBuffer(nativeHandle, boxesBuffer)
        return boxesBuffer
    }


    /**
     * Finds the text boxes in the binarized image and returns the native result.
     */
    override fun findBoxes(): Int {
        // The native count is returned unchecked, unlike the Boolean results passed to
        // NativeCheck.
        return nativeFindBoxes(nativeHandle)
    }

    /**
     * Applies smoothen.
     */
    override fun smoothen() {
        NativeCheck.checkResult(nativeSmoothen(nativeHandle))
    }

}
