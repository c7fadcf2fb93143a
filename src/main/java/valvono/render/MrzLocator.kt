/*
 * Masks the region around a given MRZ area on the shared VizScript and extracts boxes from it.
 * locate builds the scaled luma once per frame in InputPreparer2, then passes it to the script
 * together with the mapping matrix and a height offset. It also shifts and clamps the caller's
 * area and runs the mask kernels around it. runMrzKernels records the unpadded area in
 * cropOptions, and refineBoxes depends on that window, so refineBoxes must follow locate.
 * readOcrResult, getBoxes and getMask read back the results.
 */
package valvono.render

import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Script
import android.renderscript.Type
import app.crashlytics.BoxFinder
import app.valvono.Matrix3
import app.document2.VizScript
import app.vision.scan.ImageTransform
import kotlin.math.max
import kotlin.math.min

internal class MrzLocator(
    rs: RenderScript,
    private val viz: VizScript,
    private val inputPreparer: InputPreparer2,
    private val findBoxesScript: BoxFinder,
    private val width: Int,
    private val height: Int
) : MrzDetector {
    private val maskBuffer: ByteArray = ByteArray(width * height)
    private val recognizer: ScanBuffers = ScanBuffers(rs, viz, width, height, true)
    private val cropOptions: Script.LaunchOptions = Script.LaunchOptions()
    private val rowIndex: Allocation
    private val colIndex: Allocation
    private val coordsA: Allocation
    private val coordsB: Allocation
    private val regionMask: Allocation
    private val tempMaskA: Allocation
    private val tempMaskB: Allocation

    init {
        val indexElement = Element.I32(rs)
        rowIndex = Allocation.createTyped(rs, Type.createX(rs, indexElement, height))
        colIndex = Allocation.createTyped(rs, Type.createX(rs, indexElement, width))
        // Each index table holds its own positions (width 4 gives [0, 1, 2, 3]), so a kernel over
        // it receives each row or column number.
        rowIndex.copyFrom(IntArray(height) { it })
        colIndex.copyFrom(IntArray(width) { it })
        coordsA = Allocation.createTyped(rs, Type.createXY(rs, Element.F32_2(rs), width, height))
        coordsB = Allocation.createTyped(rs, Type.createXY(rs, Element.F32_2(rs), width, height))
        regionMask = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), width, height))
        tempMaskA = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), width, height))
        tempMaskB = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), width, height))
        // Binds the work allocations to script slots once, passes width and height through the
        // script's setters, then calls resetMode.
        synchronized(viz) { viz.setVar(27, coordsB) }
        synchronized(viz) { viz.setVar(26, coordsA) }
        synchronized(viz) { viz.setVar(23, regionMask) }
        synchronized(viz) { viz.setVar(24, tempMaskA) }
        viz.setAllocation25(tempMaskB)
        viz.setSecondaryIndex(width)
        viz.setThresholdFirst(height)
        viz.resetMode()
    }

    override fun release() {
        rowIndex.destroy()
        colIndex.destroy()
        coordsB.destroy()
        coordsA.destroy()
        regionMask.destroy()
        tempMaskA.destroy()
        tempMaskB.destroy()
        recognizer.destroy()
    }

    override fun getWidth(): Int = width

    override fun getHeight(): Int = height

    override fun getBoxes(): IntArray {
        // Copies into the BoxFinder's own array and returns that array, so later calls overwrite
        // it.
        val boxResult = findBoxesScript.boxAllocation as Allocation
        val target = findBoxesScript.boxArray as IntArray
        boxResult.copyTo(target)
        return target
    }

    override fun getMask(): ByteArray {
        // The same buffer is returned on every call.
        regionMask.copyTo(maskBuffer)
        return maskBuffer
    }

    override fun readOcrResult(): Int {
        // Returns 0 without searching when the recognizer's pass fails.
        return if (recognizer.runPass()) recognizer.findBoxes(findBoxesScript) else 0
    }

    override fun refineBoxes() {
        val cropIn = cropOptions
        val opts = Script.LaunchOptions()
        // The clamp keeps the 1-pixel border out of the window; width 640 caps the end at 639.
        opts.setX(max(1, cropIn.xStart), min(width - 1, cropIn.xEnd))
        opts.setY(max(1, cropIn.yStart), min(height - 1, cropIn.yEnd))
        viz.forEachU8Pass29(tempMaskA, opts)
        viz.forEachU8Pass30(tempMaskB, opts)
    }

    override fun locate(mapping: ImageTransform, mrzArea: RectF) {
        // copy luma data from image
        inputPreparer.apply {
            // Built once per frame and shared through maskReady. Matching sizes are copied without
            // resizing and others are bicubic-resized; with a rotation, the data passes through
            // scaleLuma and the script.
            if (!maskReady) {
                maskReady = true
                val pushed = lumaScaledOut
                val size = srcWidth * srcHeight
                if (square) {
                    if (scaleLuma == null) {
                        pushed.copy1DRangeFrom(0, size, yuvBuffer)
                    } else {
                        scaleLuma.copy1DRangeFrom(0, size, yuvBuffer)
                        pushToScript(scaleLuma, pushed, dstWidth, dstHeight, false)
                    }
                } else {
                    lumaInput.copy1DRangeFrom(0, size, yuvBuffer)
                    resizeScript.setInput(lumaInput)
                    if (scaleLuma == null) {
                        resizeScript.forEach_bicubic(pushed)
                    } else {
                        resizeScript.forEach_bicubic(scaleLuma)
                        pushToScript(scaleLuma, pushed, dstWidth, dstHeight, false)
                    }
                }
            }
        }

        val input2 = inputPreparer.lumaScaledOut
        synchronized(viz) { viz.setVar(51, input2) }
        // The luma allocation's own size is passed, not the locator's width and height.
        val valuesWidth = input2.type.x
        synchronized(viz) { viz.setVar(52, valuesWidth) }
        val valuesHeight = input2.type.y
        synchronized(viz) { viz.setVar(53, valuesHeight) }
        val modeWidth = mapping.height
        synchronized(viz) { viz.setVar(49, modeWidth) }

        viz.setModeCode(height)
        viz.setMatrixA48((mapping.source as Matrix3).toAndroidMatrix())
        // Moves the area down by the gap between the two heights; 480 and 400 shift it by 80. The
        // caller's RectF is changed in place.
        val flagValue = height - mapping.height
        viz.setFlagValue(flagValue)
        mrzArea.offset(0f, flagValue.toFloat())
        mrzArea.left = max(0f, mrzArea.left)
        mrzArea.right = min(width - 1f, mrzArea.right)
        mrzArea.top = max(0f, mrzArea.top)
        mrzArea.bottom = min(height - 1f, mrzArea.bottom)

        val remask = Script.LaunchOptions()
        // Pads the area by 50 pixels on each side, clamped to the mask, with exclusive ends.
        remask.setX(max(0, mrzArea.left.toInt() - 50), min(width, mrzArea.right.toInt() + 50))
        remask.setY(max(0, mrzArea.top.toInt() - 50), min(height, mrzArea.bottom.toInt() + 50))
        viz.forEachU8Pass26(regionMask, remask)

        runMrzKernels(mrzArea)
    }

    fun runMrzKernels(mrzArea: RectF) {
        // Right and bottom add 51 because ends are exclusive: right 300.2 truncates to 300 and
        // gives end 351, last index 350.
        val left = max(0, mrzArea.left.toInt() - 50)
        val right = min(width, mrzArea.right.toInt() + 51)
        val top = max(0, mrzArea.top.toInt() - 50)
        val bottom = min(height, mrzArea.bottom.toInt() + 51)
        synchronized(viz) { viz.setVar(66, left) }
        synchronized(viz) { viz.setVar(67, right) }
        synchronized(viz) { viz.setVar(68, top) }
        synchronized(viz) { viz.setVar(69, bottom) }

        // the row and column index allocations are one-dimensional, so both ranges go on x
        val opt1 = Script.LaunchOptions()
        opt1.setX(top, bottom)
        val opt2 = Script.LaunchOptions()
        opt2.setX(left, right)
        viz.forEachI32Pass31(rowIndex, opt1)
        viz.forEachI32Pass32(colIndex, opt2)
        // LaunchOptions rejects an end that is not greater than its start, so after truncation the
        // area must be at least one pixel wide and tall.
        cropOptions.setX(mrzArea.left.toInt(), mrzArea.right.toInt())
        cropOptions.setY(mrzArea.top.toInt(), mrzArea.bottom.toInt())
        // tempMaskB is filled over its whole extent before the pair kernel reads it together with
        // regionMask inside the area.
        viz.forEachU8Pass17(tempMaskB)
        viz.forEachU8Pair33(regionMask, tempMaskB, cropOptions)
    }
}
