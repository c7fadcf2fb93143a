/*
 * Computes a count ratio over a frame and decides whether boxes found in a mask sit on a document
 * border, using RenderScript passes on one shared VizScript. The constructor allocates every
 * working buffer at the fixed width and height and binds most of them to script slots once.
 * fillRegions uploads the four corner sets, blurs luma through the shared InputPreparer2 if
 * needed, zeroes the counter and runs a gray pass. measure reads that counter, while detectBorder
 * runs a histogram test, a colour conversion, a mask pass and a ScanBuffers box search. release
 * frees every allocation, including those ScanBuffers owns.
 */
package valvono.render

import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.FieldPacker
import android.renderscript.RenderScript
import android.renderscript.Type
import app.crashlytics.BoxFinder
import app.capture.mrz.Document
import app.dispatch.ScanViewController
import app.animation2.FlingPoint
import mapping.Mapper
import app.document2.VizScript
import kotlin.math.abs
import kotlin.math.max

/**
 * Width and height fix the size of every per-pixel allocation and are handed to the script in
 * init, so frames passed through preparer must have these dimensions.
 */
class BorderDetector(
    renderScript: RenderScript,
    val script: VizScript,
    val preparer: InputPreparer2,
    val findBoxes: BoxFinder,
    val width: Int,
    val height: Int,
) : BorderStage {
    /**
     * One U32 per row, bound to slot 86.
     */
    val labels = Allocation.createTyped(
        renderScript,
        Type.createX(renderScript, Element.U32(renderScript), height)
    )

    val grayInput = Allocation.createTyped(renderScript, Type.Builder(renderScript, Element.U8(renderScript)).setY(height).create())

    /**
     * Single U32 counter; fillRegions resets it to zero and measure reads it.
     */
    val countAlloc = Allocation.createTyped(
        renderScript,
        Type.createX(renderScript, Element.U32(renderScript), 1)
    )

    /**
     * Per-pixel U8 mask, written by pass 6 in detectBorder.
     */
    val maskAlloc = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U8(renderScript), width, height)
    )

    /**
     * 256 U32 bins, filled by pass 40; detectBorder takes their median.
     */
    val histogramAlloc = Allocation.createTyped(
        renderScript,
        Type.createX(renderScript, Element.U32(renderScript), 256)
    )

    /**
     * 256 bins for each row.
     */
    val histogram2dAlloc = Allocation.createTyped(
        renderScript,
        Type.createXY(renderScript, Element.U32(renderScript), 256, height)
    )

    /**
     * Host-side copies are kept as fields and reused on every call instead of being allocated per
     * frame.
     */
    val maskBytes = ByteArray(width * height)
    val histBins = IntArray(256)

    val buffers = ScanBuffers(
        renderScript = renderScript,
        script = script,
        width = width,
        height = height,
        inverted = false
    )

    /**
     * Each of the four corner arrays holds four float2 points, overwritten by fillRegions from the
     * matching Document.
     */
    val actualPoints = Allocation.createTyped (
        renderScript,
        Type.createX(renderScript, Element.F32_2(renderScript), 4)
    )

    val insidePoints = Allocation.createTyped (
        renderScript,
        Type.createX(renderScript, Element.F32_2(renderScript), 4)
    )

    val edgePoints = Allocation.createTyped (
        renderScript,
        Type.createX(renderScript, Element.F32_2(renderScript), 4)
    )

    val outsidePoints = Allocation.createTyped (
        renderScript,
        Type.createX(renderScript, Element.F32_2(renderScript), 4)
    )


    /**
     * Binds sizes and buffers once; later calls rebind only per-frame inputs such as slots 78, 85,
     * 35 and 36. Each setVar takes the script's lock.
     */
    init {
        synchronized(script) { script.setVar(79, width) }

        synchronized(script) { script.setVar(80, height) }

        synchronized(script) { script.setVar(81, actualPoints) }

        synchronized(script) { script.setVar(82, insidePoints) }

        synchronized(script) { script.setVar(83, edgePoints) }

        synchronized(script) { script.setVar(84, outsidePoints) }

        synchronized(script) { script.setVar(86, labels) }

        synchronized(script) { script.setVar(15, countAlloc) }

        if (histogramAlloc == null) {
            script.bindAllocation(null, 13)
        } else {
            script.bindAllocation(histogramAlloc, 13)
        }

        synchronized(script) { script.setVar(14, histogram2dAlloc) }

        synchronized(script) { script.setVar(12, maskAlloc) }
    }

    /**
     * Frees every allocation this object and its ScanBuffers hold; the detector cannot be used
     * afterwards.
     */
    override fun release() {
        actualPoints.destroy()
        insidePoints.destroy()
        edgePoints.destroy()
        outsidePoints.destroy()
        grayInput.destroy()
        labels.destroy()
        countAlloc.destroy()
        maskAlloc.destroy()
        histogramAlloc.destroy()
        histogram2dAlloc.destroy()
        buffers.destroy()
    }

    /**
     * Fraction of frame pixels counted by the script, e.g. 500 counted in a 100000-pixel frame
     * gives 0.005, above 0.0038, so the flag is true.
     */
    override fun measure(): ScanViewController {
        script.invokeRoot5()

        val temp = IntArray(1)
        countAlloc.copyTo(temp)

        val estar = temp[0].toFloat() / (width * height)

        return ScanViewController(estar > 0.0038f, estar)
    }

    /**
     * Uploads the corners, makes sure the blurred luma exists, sets the byte parameter and runs
     * the gray pass; the counter is zeroed here before that pass.
     */
    override fun fillRegions(actual: Document, inside: Document, edge: Document, outside: Document, glare: Boolean) {
        actual.writeTo(actualPoints)
        inside.writeTo(insidePoints)
        edge.writeTo(edgePoints)
        outside.writeTo(outsidePoints)

        val lumaBlurred = preparer.lumaBlurred

        // The blur runs only when the preparer's flag is clear, and the flag is then set so later
        // users of the same preparer skip it.
        if (!preparer.blurDone) {
            val temp = preparer.lumaOutput
            val blur = preparer.blurScript
            blur.setInput(temp)
            blur.forEach(lumaBlurred)

            preparer.blurDone = true
        }

        synchronized(script) { script.setVar(78, lumaBlurred) }

        // Reuses the script's one-byte FieldPacker, resetting it or creating it on first use,
        // before packing the value for slot 85.
        synchronized(script) {
            val fieldPacker = script.spareFieldPacker
            if (fieldPacker != null) {
                fieldPacker.reset()
            } else {
                script.spareFieldPacker = FieldPacker(1)
            }

            script.spareFieldPacker.addU8(242)
            script.setVar(85, script.spareFieldPacker)
        }

        countAlloc.copyFrom(intArrayOf(0))

        // glare selects which of the two gray passes fills grayInput.
        if (glare) {
            script.forEachU8Pass38(grayInput)
        } else {
            script.forEachU8Pass37(grayInput)
        }
    }

    /**
     * Returns null when glare is false or the box pass reports not done, false when the histogram
     * median is 128 or lower or no boxes are found, and otherwise whether any box passed the
     * filters.
     */
    override fun detectBorder(glare: Boolean, documentBorder: Document): Boolean? {
        if (!glare) {
            return null
        }

        script.forEachU32Pass40(histogramAlloc)
        histogramAlloc.copyTo(histBins)

        // Median of the histogram; 255 if the half mark is never reached
        val total = histBins.sum()
        // Integer half, e.g. total 5 gives 2; a total of 0 gives half 0, so bin 0 is taken and the
        // method returns false.
        val half = total / 2
        var accum = 0

        var median = 255
        for (i in histBins.indices) {
            accum += histBins[i]
            if (accum >= half) {
                median = i
                break
            }
        }

        if (median <= 128.toFloat()) {
            return false
        }

        val rgbaRotatedOut = preparer.rgbaRotatedOut

        // The flag is set before converting, so the YUV-to-RGB and bicubic resize run at most once
        // while it stays set.
        if (!preparer.rgbReady) {
            preparer.rgbReady = true

            val yuvToRgb = preparer.yuvToRgbScript
            val rgbaInput = preparer.rgbaInput
            yuvToRgb.forEach(rgbaInput)

            val resize = preparer.resizeScript
            resize.setInput(rgbaInput)

            // Without a rotated buffer the resize writes straight into rgbaRotatedOut; otherwise
            // it fills rgbaRotated, which is then pushed into rgbaRotatedOut with the rotated
            // dimensions.
            if (preparer.rgbaRotated == null) {
                resize.forEach_bicubic(rgbaRotatedOut)
            } else {
                resize.forEach_bicubic(preparer.rgbaRotated)
                preparer.pushToScript(preparer.rgbaRotated, rgbaRotatedOut, preparer.rotatedWidth, preparer.rotatedHeight, smooth = true)
            }
        }

        // Binds the colour image and the 0.9 parameter that pass 6 reads when building the mask.
        synchronized(script) { script.setVar(35, rgbaRotatedOut) }

        synchronized(script) { script.setVar(36, 0.9f) }

        script.forEachU8Pass6(maskAlloc)

        // The box search runs only if runPass reports its done flag.
        if (buffers.runPass()) {
            val boxCount = buffers.findBoxes(findBoxes)

            if (boxCount > 0) {
                maskAlloc.copyTo(maskBytes)


                val flagArr = findBoxes.flagArray

                findBoxes.flagAllocation.copyTo(flagArr)

                // rectArray holds four ints per box in the order minX, maxX, minY, maxY, matching
                // the reset done in ScanBuffers.findBoxes; flagArray holds two per box.
                val rectArr = findBoxes.rectArray

                findBoxes.rectAllocation.copyTo(rectArr)

                val filtered = ArrayList<Rect>()

                // longAvg is the larger of the top and bottom edge lengths, shortAvg the larger of
                // the left and right ones.
                val longAvg = max((documentBorder.topLeft as FlingPoint).distanceTo(documentBorder.topRight as FlingPoint), (documentBorder.bottomLeft as FlingPoint).distanceTo(documentBorder.bottomRight as FlingPoint))
                val shortAvg = max((documentBorder.topLeft as FlingPoint).distanceTo(documentBorder.bottomLeft as FlingPoint), (documentBorder.topRight as FlingPoint).distanceTo(documentBorder.bottomRight as FlingPoint))

                // Starts at index 1, and a box is considered only when both of its flags equal 1.
                for (boxIndex in 1 until boxCount) {
                    val topRowAllClear = flagArr[2 * boxIndex] == 1
                    val bottomRowAllClear = flagArr[2 * boxIndex + 1] == 1

                    if (topRowAllClear && bottomRowAllClear) {
                        // Reorders the stored bounds into left, top, right, bottom, e.g. stored
                        // 10, 90, 20, 60 gives an 80 by 40 rect.
                        val rect = Rect(rectArr[4 * boxIndex], rectArr[4 * boxIndex + 2], rectArr[4 * boxIndex + 1], rectArr[4 * boxIndex + 3])

                        // Box must span at least a tenth of the border on each axis, e.g. longAvg
                        // 400 needs width 40 or more.
                        if ((rect.width() / longAvg) >= 0.1f && (rect.height() / shortAvg) >= 0.1f) {
                            val insetRect = Rect(rect)

                            // Negative inset grows the rect by 5 on every side, e.g. 80 by 40
                            // becomes 90 by 50.
                            insetRect.inset(-5, -5)

                            val mapper = Mapper(6, insetRect, this)
                            val topLeft = documentBorder.topLeft as FlingPoint
                            val topRight = documentBorder.topRight as FlingPoint
                            val bottomRight = documentBorder.bottomRight as FlingPoint
                            val bottomLeft = documentBorder.bottomLeft as FlingPoint

                            // Sum pixel counts along all four edges of the border
                            val topEdge = Document.countEdgePixels(topLeft, topRight, mapper)
                            var totalPixels = topEdge.total
                            var hitPixels = topEdge.hits

                            val rightEdge = Document.countEdgePixels(topRight, bottomRight, mapper)
                            totalPixels += rightEdge.total
                            hitPixels += rightEdge.hits

                            val bottomEdge = Document.countEdgePixels(bottomRight, bottomLeft, mapper)
                            totalPixels += bottomEdge.total
                            hitPixels += bottomEdge.hits

                            val leftEdge = Document.countEdgePixels(bottomLeft, topLeft, mapper)
                            totalPixels += leftEdge.total
                            hitPixels += leftEdge.hits

                            // A zero total with zero hits gives NaN, which fails the comparison
                            // below, so that rect is dropped.
                            val hitRatio = hitPixels.toFloat() / totalPixels

                            // Shoelace formula for the area enclosed by the border
                            val borderArea = abs(((bottomLeft.y - topLeft.y) * (bottomLeft.x + topLeft.x) + 0.0 +
                                    (topLeft.y - topRight.y) * (topLeft.x + topRight.x) +
                                    (topRight.y - bottomRight.y) * (topRight.x + bottomRight.x) +
                                    (bottomRight.y - bottomLeft.y) * (bottomRight.x + bottomLeft.x)) / 2.0).toFloat()
                            // Box area over border area, e.g. 80 by 40 inside a 20000 area border
                            // gives 0.16.
                            val areaRatio = rect.width().toFloat() * rect.height() / borderArea

                            // Keeps boxes whose edges hit at least 20 percent and whose area is
                            // under 40 percent of the border.
                            if (hitRatio >= 0.2f && areaRatio < 0.4f) {
                                filtered.add(rect)
                            }
                        }
                    }
                }

                return filtered.size > 0
            }

            return false
        }

        return null
    }

}
