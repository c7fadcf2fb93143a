package nl.galtatia.ocr.vizcapture.gpu

import android.graphics.Bitmap
import app.camera.ImageFrame
import app.support.NativeCheck
import app.support.YuvPacker
import valvono.render.InputPreparer

/**
 * Vulkan stage that receives camera frames and prepares them for the
 * downstream Vulkan stages.
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param width Width of the source camera frame
 * @param height Height of the source camera frame
 * @param largeWidth Width of the straight large image
 * @param largeHeight Height of the straight large image
 */
class InputPreparerVulkan(
    vulkanContext: VulkanContext,
    width: Int,
    height: Int,
    private val largeWidth: Int,
    private val largeHeight: Int,
    yRowStride: Int,
    yRowOffset: Int,
    yStride: Int
): InputPreparer {
    /**
     * Read by the other Vulkan stages when they are constructed, so this stage must exist first.
     */
    var nativeHandle: Long

    init {
        nativeHandle = nativeInit(vulkanContext.nativeHandle, width, height, largeWidth, largeHeight,
            yRowStride, yRowOffset, yStride)
            .also { NativeCheck.checkHandle(it) }
    }

    /**
     * Full-resolution luma plus half as much again for chroma; e.g. 640x480 gives 307200 + 153600
     * = 460800 bytes.
     */
    override val buffer = ByteArray(width * height * 3 / 2)

    private external fun nativeInit(contextHandle: Long,
                                    width: Int,
                                    height: Int,
                                    largeWidth: Int,
                                    largeHeight: Int,
                                    yRowStride: Int,
                                    yRowOffset: Int,
                                    yStride: Int): Long

    private external fun nativeCopyInput(handle: Long,
                                         buffer: ByteArray): Boolean
                                                                   // returns success

    private external fun nativeDestroy(handle: Long)

    /** Release all native Vulkan resources for the input preparation stage. */
    override fun close() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    /**
     * Packs the frame into the internal buffer and copies it to the native side.
     */
    override fun prepare(image: ImageFrame) {
        // The same buffer is reused for every frame: pack first, then copy, so the native side
        // gets the current frame.
        YuvPacker.pack(image, buffer)
        NativeCheck.checkResult(nativeCopyInput(nativeHandle, buffer))
    }

    /**
     * Copies the straight large color image into a new ARGB bitmap.
     *
     * @return ARGB bitmap of size largeWidth x largeHeight
     */
    override fun toBitmap(): Bitmap {
        // A new bitmap each call, sized to the large image rather than the camera frame.
        val bitmap = Bitmap.createBitmap(largeWidth, largeHeight, Bitmap.Config.ARGB_8888)
        NativeCheck.checkResult(nativeCopyStraightLargeColorToBitmap(nativeHandle, bitmap))
        return bitmap
    }

    private external fun nativeCopyStraightLargeColorToBitmap(handle: Long,
                                                              bitmap: Bitmap): Boolean
                                                                    // returns success
}
