package nl.galtatia.ocr.vizcapture.gpu

import android.graphics.Bitmap
import app.valvono.Matrix3
import app.ocr.YuvBuffer
import app.support.NativeCheck
import app.vision.scan.DocumentScanner
import app.vision.scan.ImageTransform
import valvono.render.PerspectiveCorrector
import kotlin.math.min

/**
 * Vulkan compute stage that produces a perspective-corrected output image,
 * both as a bitmap and as a YUV buffer, through the transformation matrix
 * of an [ImageTransform].
 *
 * @param vulkanContext Shared Vulkan device/context
 * @param inputPreparer Provides the Vulkan-side source texture
 */
internal class PerspectiveCorrectorVulkan(vulkanContext: VulkanContext,
                                          inputPreparer: InputPreparerVulkan
): PerspectiveCorrector {
    /**
     * Handle of the native corrector, set in init and zeroed by close.
     */
    private var nativeHandle: Long

    init {
        nativeHandle = nativeInit(vulkanContext.nativeHandle, inputPreparer.nativeHandle)
            .also { NativeCheck.checkHandle(it) }
    }

    private external fun nativeInit(contextHandle: Long, inputHandle: Long): Long

    private external fun nativeExecute(handle: Long,
                                       width: Int,
                                       height: Int,
                                       evenWidth: Int,
                                       evenHeight: Int,
                                       matrix: FloatArray): Boolean
                                                        // returns success

    private external fun nativeCopyToOutput(handle: Long,
                                            pixels: IntArray,
                                            buffer: ByteArray): Boolean

    private external fun nativeDestroy(handle: Long)

    /** Release all native Vulkan resources for perspective correction. */
    override fun close() {
        nativeDestroy(nativeHandle)
        nativeHandle = 0
    }

    /**
     * Produces a perspective-corrected image using the provided [ImageTransform].
     */
    override fun correct(mapping: ImageTransform): DocumentScanner {
        // Output bitmap; the native side fills the pixel array, which is then copied in with setPixels().
        val transformBitmap = Bitmap.createBitmap(mapping.width, mapping.height, Bitmap.Config.ARGB_8888)

        // Round target dimensions down to even for the YUV buffer
        val tw = mapping.width - (mapping.width % 2)
        // Odd sizes are rounded down for the YUV buffer only; e.g. 1001x701 gives 1000x700.
        val th = mapping.height - (mapping.height % 2)
        val ySize = tw * th
        // Chroma: ((w & 1) + w) >> 1 rounds up for odd widths
        val cSize = (((tw and 1) + tw) shr 1) * (((th and 1) + th) shr 1)
        // One luma plane and two chroma planes; for 1000x700 that is 700000 + 2 * 175000 = 1050000
        // bytes.
        val yuvBuffer = ByteArray(ySize + cSize * 2)

        val pixelCount = transformBitmap.width * transformBitmap.height
        val pixels = IntArray(pixelCount)
        // Runs at most 25 times; if every sampled span stays zero, the last output is still used
        // and no error is raised.
        for (n in 1..25) {
            NativeCheck.checkResult(nativeExecute(nativeHandle, mapping.width, mapping.height,
                tw, th, (mapping.source as Matrix3).toFloatArray()))
            NativeCheck.checkResult(nativeCopyToOutput(nativeHandle, pixels, yuvBuffer))
            // Spot-check a 100-pixel span; retry up to 25x if all pixels are zero
            val start = if (pixelCount < 100) 0 else pixelCount / 2
            val end = min(pixelCount, start + 100)
            if (!(start until end).all { pixels[it] == 0 }) break
        }
        // The bitmap keeps the full mapping size, while the YUV buffer uses the even size.
        transformBitmap.setPixels(pixels, 0, transformBitmap.width, 0, 0, transformBitmap.width, transformBitmap.height)
        return DocumentScanner(transformBitmap, YuvBuffer(yuvBuffer, tw, th, 0))
    }
}
