/*
 * Holds zero-filled 16-bit working images and counters for a box search on the shared VizScript,
 * with an inverted flag that picks between two pass variants in both methods. runPass is the only
 * place these images, the done flag and the box counter are bound to the script; it runs a pass
 * chain ending in invokeRoot1 and reports the done flag. BorderDetector calls findBoxes only after
 * runPass succeeds; it runs a further pass and invokeRoot2, reads the box count and, when there
 * are boxes, resets the BoxFinder rectangle and flag tables before its script fills them.
 */
package valvono.render

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.Type
import app.crashlytics.BoxFinder
import app.document2.VizScript

class ScanBuffers(
    val renderScript: RenderScript,
    val script: VizScript,
    val width: Int,
    val height: Int,
    val inverted: Boolean
) {
    /**
     * Every image is cleared with a zero array at creation, so the first pass reads zeros.
     */
    val inputImage = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.U16(renderScript), width, height)).also {
        it.copyFrom(ShortArray(width * height))
    }

    val workImage = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.U16(renderScript), width, height)).also {
        it.copyFrom(ShortArray(width * height))
    }

    val rowSums = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U16(renderScript), height)).also {
        it.copyFrom(ShortArray(height))
    }

    /**
     * 4000 * 2 = 8000 U16 entries.
     */
    val boxBuffer = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U16(renderScript), 4000 * 2)).also {
        it.copyFrom(ShortArray(4000 * 2))
    }

    val edgeImage = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.U16(renderScript), width, height)).also {
        it.copyFrom(ShortArray(width * height))
    }

    val outputImage = Allocation.createTyped(renderScript, Type.createXY(renderScript, Element.U16(renderScript), width, height)).also {
        it.copyFrom(ShortArray(width * height))
    }

    /**
     * One byte read back by runPass and one int read back by findBoxes.
     */
    val resultFlag = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.U8(renderScript), 1))

    val boxCount = Allocation.createTyped(renderScript, Type.createX(renderScript, Element.I32(renderScript), 1))

    fun findBoxes(findBoxesScript: BoxFinder): Int {
        script.forEachU16Pair23(inputImage, outputImage)
        script.invokeRoot2()

        // finish blocks until queued kernels complete, so the count copied next is final.
        renderScript.finish()

        val boxCountArr = IntArray(1)
        boxCount.copyTo(boxCountArr)
        val boxCount = boxCountArr[0]

        if (boxCount > 0) {
            // These locals shadow the fields but take the same sizes from outputImage.
            val width = outputImage.type.x
            val height = outputImage.type.y

            findBoxesScript.rectInput.let { rectInput ->
                // Start every box with inverted bounds so the script can tighten them
                var i = 0
                // 32000 ints cover 8000 boxes of four; each starts with min at the far edge and
                // max at 0, e.g. width 640 sets minX to 639 and maxX to 0, so any pixel the script
                // records tightens both.
                while (i < 32000) {
                    rectInput[i] = width - 1
                    rectInput[i+1] = 0
                    rectInput[i+2] = height - 1
                    rectInput[i+3] = 0
                    i += 4
                }

                findBoxesScript.rectAllocation.copyFrom(rectInput)
            }

            // Flags are reset from the host's flagInput array before each search.
            findBoxesScript.flagAllocation.copyFrom(findBoxesScript.flagInput)

            findBoxesScript.script.apply {
                if (inverted) {
                    forEachU16Pass18(outputImage)
                } else {
                    forEachU16Pass19(outputImage)
                }
                findBoxesScript.renderScript.finish()
            }
        }

        // A count of 0 leaves the BoxFinder tables untouched.
        return boxCount
    }

    fun runPass(): Boolean {
        synchronized(script) {
            script.setVar(18, rowSums)
        }

        synchronized(script) {
            script.setVar(19, workImage)
        }

        synchronized(script) {
            script.setVar(20, inputImage)
        }

        synchronized(script) {
            script.setVar(21, edgeImage)
        }

        script.setInputAllocation22(boxBuffer)
        script.setOutputAllocation40(resultFlag)
        script.setAllocation43(boxCount)
        script.setU16Zero()
        // Sizes go in as Long because these setters take U32 values.
        script.setU32Value41(width.toLong())
        script.setU32Value42(height.toLong())

        // Pass 22 over boxBuffer runs before the row pass and invokeRoot1; finish then waits so
        // resultFlag holds the script's result.
        script.forEachU16Pass22(boxBuffer)

        if (inverted) {
            script.forEachU16Pass34(rowSums)
        } else {
            script.forEachU16Pass24(rowSums)
        }

        script.invokeRoot1()

        renderScript.finish()

        val doneFlagArr = ByteArray(1)
        resultFlag.copyTo(doneFlagArr)
        val doneFlag = doneFlagArr[0]

        // Any nonzero byte counts as done.
        return doneFlag != 0.toByte()
    }

    /**
     * Frees all eight allocations; the object cannot be used afterwards.
     */
    fun destroy() {
        inputImage.destroy()
        workImage.destroy()
        rowSums.destroy()
        boxBuffer.destroy()
        outputImage.destroy()
        edgeImage.destroy()
        resultFlag.destroy()
        boxCount.destroy()
    }
}
