/*
 * Turns each camera frame into the RGBA and luma allocations that later passes read, and caches
 * each product until the next frame. copyFrame packs the frame into yuvBuffer, uploads it and
 * clears the state flags. getRgbOutput and getLumaOutput then convert and bicubic-resize the data,
 * and for a non-zero rotation they also push it through the shared VizScript. Each sets its flag,
 * so a repeat call in the same frame returns the cached allocation. blurDone and maskReady are
 * public so LineDetector and MrzLocator can share that per-frame work, and release destroys
 * everything, so it must come last.
 */
package valvono.render

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.renderscript.ScriptIntrinsicResize
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import app.support.YuvPacker
import app.document2.VizScript
import camera.ImageFrame
import kotlin.math.max
import kotlin.math.min

internal class InputPreparer2(
    rs: RenderScript,
    private val viz: VizScript,
    val srcWidth: Int,
    val srcHeight: Int,
    val dstWidth: Int,
    val dstHeight: Int,
    private val rotatedWidth: Int,
    private val rotatedHeight: Int,
    rotation: Int,
) : InputPreparer {

    /**
     * Sized srcWidth*srcHeight*3/2, the size of a 4:2:0 frame; for example, 640x480 gives 460800
     * bytes.
     */
    val yuvBuffer: ByteArray
    private val yuvAlloc: Allocation
    private val rgbaInput: Allocation
    /**
     * The rotated and scaled intermediates are null when rotation is 0 (see createOutput), and the
     * resize then writes straight into the final output.
     */
    private val rgbaRotated: Allocation?
    private val rgbaScaled: Allocation?
    val lumaInput: Allocation
    private val lumaRotated: Allocation?
    val scaleLuma: Allocation?
    private val rgbaRotatedOut: Allocation
    private val rgbaOut: Allocation
    private val lumaOut: Allocation
    val lumaScaledOut: Allocation
    val lumaBlurred: Allocation
    val blurScript: ScriptIntrinsicBlur
    val resizeScript: ScriptIntrinsicResize
    private val yuvToRgbScript: ScriptIntrinsicYuvToRGB
    /**
     * True when the two sizes match up to orientation, for example 640x480 and 480x640; MrzLocator
     * then copies luma without resizing.
     */
    val square: Boolean = max(srcWidth, srcHeight) == max(dstWidth, dstHeight)
        && min(srcWidth, srcHeight) == min(dstWidth, dstHeight)

    /* states */
    private var rgbReady = false
    /**
     * Each flag marks one product as valid for the current frame, and copyFrame clears them all.
     */
    private var resizeDone = false
    var blurDone = false
    var lumaReady = false
    var maskReady = false

    init {
        val imageSize = srcWidth * srcHeight
        val yuvLength = imageSize * 3 / 2
        yuvBuffer = ByteArray(yuvLength)
        yuvAlloc = Allocation.createTyped(rs, Type.createX(rs, Element.U8(rs), yuvLength))
        rgbaInput = Allocation.createTyped(rs, Type.createXY(rs, Element.RGBA_8888(rs), srcWidth, srcHeight), Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE)
        lumaInput = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), srcWidth, srcHeight), Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE)
        rgbaRotated = createOutput(rs, Element.RGBA_8888(rs), rotation, rotatedWidth, rotatedHeight)
        rgbaScaled = createOutput(rs, Element.RGBA_8888(rs), rotation, dstWidth, dstHeight)
        lumaRotated = createOutput(rs, Element.U8(rs), rotation, rotatedWidth, rotatedHeight)
        scaleLuma = createOutput(rs, Element.U8(rs), rotation, dstWidth, dstHeight)
        rgbaRotatedOut = Allocation.createTyped(rs, Type.createXY(rs, Element.RGBA_8888(rs), rotatedWidth, rotatedHeight), Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE)
        rgbaOut = Allocation.createTyped(rs, Type.createXY(rs, Element.RGBA_8888(rs), dstWidth, dstHeight), Allocation.USAGE_SCRIPT or Allocation.USAGE_GRAPHICS_TEXTURE)
        lumaOut = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), rotatedWidth, rotatedHeight))
        lumaScaledOut = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), dstWidth, dstHeight))
        lumaBlurred = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), rotatedWidth, rotatedHeight))
        blurScript = ScriptIntrinsicBlur.create(rs, Element.U8(rs)).apply {
            setRadius(3f)
        }
        resizeScript = ScriptIntrinsicResize.create(rs)
        yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs)).apply {
            // The converter is bound to yuvAlloc once, so copyFrame only has to refill yuvAlloc.
            setInput(yuvAlloc)
        }
        // Other stages set globals on the same script, so every setVar takes the script's lock.
        synchronized(viz) { viz.setVar(34, rotation) }
    }

    override fun release() {
        yuvAlloc.destroy()
        rgbaInput.destroy()
        lumaInput.destroy()
        rgbaRotated?.destroy()
        rgbaScaled?.destroy()
        lumaRotated?.destroy()
        scaleLuma?.destroy()
        rgbaRotatedOut.destroy()
        rgbaOut.destroy()
        lumaOut.destroy()
        lumaScaledOut.destroy()
        lumaBlurred.destroy()
        blurScript.destroy()
        resizeScript.destroy()
        yuvToRgbScript.destroy()
    }

    /**
     * Returns the internal array, not a copy; copyFrame overwrites it on every frame.
     */
    override fun getBuffer(): ByteArray = yuvBuffer

    override fun toBitmap(): Bitmap {
        // The bitmap's size matches rgbaOut, so copyTo fits, and getRgbOutput converts the frame
        // first if needed.
        val target = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
        val output = getRgbOutput()
        output.copyTo(target)
        return target
    }

    override fun copyFrame(image: ImageFrame) {
        YuvPacker.copyYuv(image, yuvBuffer)
        // The upload must follow the pack so the converter reads this frame; clearing the flags
        // afterwards forces every cached product to be rebuilt.
        yuvAlloc.copyFrom(yuvBuffer)

        lumaReady = false
        maskReady = false
        rgbReady = false
        resizeDone = false
        blurDone = false
    }

    /**
     * Sets the source and its size as script globals, then launches the four-channel kernel for
     * RGBA or the single-channel one for luma over target.
     */
    fun pushToScript(source: Allocation, target: Allocation, width: Int, height: Int, multiChannel: Boolean) {
        synchronized(viz) { viz.setVar(31, source) }
        synchronized(viz) { viz.setVar(32, width) }
        synchronized(viz) { viz.setVar(33, height) }
        if (multiChannel)
            viz.forEachU8x4Pass2(target)
        else
            viz.forEachU8Rotate(target)
    }

    fun getRgbOutput(): Allocation {
        // The flag is set before the work, so a second call in the same frame skips the
        // conversion.
        if (resizeDone) return rgbaOut
        resizeDone = true
        yuvToRgbScript.forEach(rgbaInput)
        // resizeScript is shared with the luma paths, so setInput must come right before each
        // launch; the bicubic resize scales to the output allocation's size.
        resizeScript.setInput(rgbaInput)
        if (rgbaScaled == null) {
            resizeScript.forEach_bicubic(rgbaOut)
        } else {
            // rgbaScaled's width and height are swapped for any rotation other than 0 and 180, and
            // the script then writes the final image into rgbaOut.
            resizeScript.forEach_bicubic(rgbaScaled)
            pushToScript(rgbaScaled, rgbaOut, dstWidth, dstHeight, true)
        }
        return rgbaOut
    }

    fun getLumaOutput(): Allocation {
        if (lumaReady) return lumaOut
        lumaReady = true
        // Only the leading srcWidth*srcHeight bytes of the frame are uploaded.
        lumaInput.copy1DRangeFrom(0, srcWidth * srcHeight, yuvBuffer)
        resizeScript.setInput(lumaInput)
        if (lumaRotated == null) {
            resizeScript.forEach_bicubic(lumaOut)
        } else {
            resizeScript.forEach_bicubic(lumaRotated)
            pushToScript(lumaRotated, lumaOut, rotatedWidth, rotatedHeight, false)
        }
        return lumaOut
    }

    companion object {
        fun createOutput(
            rs: RenderScript, element: Element, rotation: Int, width: Int, height: Int
        ): Allocation? {
            // 0 needs no intermediate, 180 keeps the size, and any other value swaps it, so
            // 640x480 becomes 480x640.
            return when (rotation) {
                0 -> null
                180 -> Allocation.createTyped(rs, Type.createXY(rs, element, width, height))
                else -> Allocation.createTyped(rs, Type.createXY(rs, element, height, width))
            }
        }
    }
}
