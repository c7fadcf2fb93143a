/*
 * Fills four line accumulators from the blurred luma of InputPreparer2 on the shared VizScript.
 * The constructor sizes the accumulators from the frame's half-diagonal, uploads a cos/sin table
 * and binds sizes, tables and accumulators to the script once. computeLines blurs the luma unless
 * another stage already has, then runs two passes into gradientF32 and inputU8. It then zeroes the
 * accumulators, runs a final kernel over inputU8 and copies the accumulators into the four result
 * arrays that the getters return.
 */
package valvono.render

import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.FieldPacker
import android.renderscript.RenderScript
import android.renderscript.Script
import android.renderscript.Type
import app.document2.VizScript
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class LineDetector(
    rs: RenderScript,
    private val viz: VizScript,
    private val prepareInput: InputPreparer2,
    width: Int,
    height: Int,
) : LineDetection {
    private val innerOptions: Script.LaunchOptions = Script.LaunchOptions()
    private val outerOptions: Script.LaunchOptions = Script.LaunchOptions()
    private val gradientF32: Allocation
    private val inputU8: Allocation
    private val sinCosTable: Allocation
    private val votesA: Allocation
    private val votesB: Allocation
    private val countsA: Allocation
    private val countsB: Allocation
    private val zeros: IntArray
    private val resultsF: IntArray
    private val resultsG: IntArray
    private val resultsH: IntArray
    private val resultsI: IntArray

    init {
        // LaunchOptions ends are exclusive, so the outer window skips a 1-pixel border and the
        // inner one a 16-pixel border; width 640 gives x 1..638 and 16..622.
        outerOptions.setX(1, width - 1)
        outerOptions.setY(1, height - 1)
        innerOptions.setX(16, width - 17)
        innerOptions.setY(16, height - 17)

        gradientF32 = Allocation.createTyped(rs, Type.createXY(rs, Element.F32(rs), width, height))
        inputU8 = Allocation.createTyped(rs, Type.createXY(rs, Element.U8(rs), width, height))

        val angleStep = 0.017453292f // 1 degree in radians
        val offset = 1.5707964f // 90 degrees in radians

        // Precompute cos and sin for half-degree steps around 0 and around 90 degrees
        val sinCos = FloatArray(160)
        var ii = 0
        // i runs from -20 to 19, so the first 40 pairs cover -10 to 9.5 degrees and the next 40
        // cover 80 to 99.5 degrees, stored as cos then sin.
        var i = -20
        while (i < 20) {
            val rad = (i / 2.0f * angleStep).toDouble()
            sinCos[ii] = cos(rad).toFloat()
            sinCos[ii + 1] = sin(rad).toFloat()
            i++
            ii += 2
        }
        ii = 80
        i = -20
        while (i < 20) {
            val rad = (i / 2.0f * angleStep + offset).toDouble()
            sinCos[ii] = cos(rad).toFloat()
            sinCos[ii + 1] = sin(rad).toFloat()
            i++
            ii += 2
        }
        // The 160 floats become 80 two-float elements, one pair per angle.
        sinCosTable =
            Allocation.createTyped(rs, Type.createX(rs, Element.F32_2(rs), 80))
        sinCosTable.copyFrom(sinCos)

        // The half-diagonal bounds any pixel's distance from the centre; 640x480 gives 400, so
        // rhoLimit is 401.
        val halfDiagonal = sqrt((height / 2.0).pow(2.0) + (width / 2.0).pow(2.0))
        val rhoLimit = halfDiagonal.toInt() + 1

        // 40 entries per rho value, matching the 40 angles in each half of the table; 640x480
        // gives 16040 entries per accumulator.
        val houghLength = rhoLimit * 40
        zeros = IntArray(houghLength)
        votesA = Allocation.createTyped(rs, Type.Builder(rs, Element.U32(rs)).setX(houghLength).create())
        votesB = Allocation.createTyped(rs, Type.Builder(rs, Element.U32(rs)).setX(houghLength).create())
        countsA = Allocation.createTyped(rs, Type.Builder(rs, Element.U32(rs)).setX(houghLength).create())
        countsB = Allocation.createTyped(rs, Type.Builder(rs, Element.U32(rs)).setX(houghLength).create())
        resultsF = IntArray(houghLength)
        resultsG = IntArray(houghLength)
        resultsH = IntArray(houghLength)
        resultsI = IntArray(houghLength)

        // 16-bit script globals are passed through the script's shared FieldPacker
        synchronized(viz) {
            // The packer holds one 16-bit value, and reset rewinds it so each block can reuse it;
            // the values must fit in 16 bits.
            val packer = viz.fieldPacker
            if (packer != null) {
                packer.reset()
            } else {
                viz.fieldPacker = FieldPacker(2)
            }
            viz.fieldPacker.addU16(width / 2)
            viz.setVar(2, viz.fieldPacker)
        }
        synchronized(viz) {
            val packer = viz.fieldPacker
            if (packer != null) {
                packer.reset()
            } else {
                viz.fieldPacker = FieldPacker(2)
            }
            viz.fieldPacker.addU16(height / 2)
            viz.setVar(3, viz.fieldPacker)
        }
        synchronized(viz) {
            val packer = viz.fieldPacker
            if (packer != null) {
                packer.reset()
            } else {
                viz.fieldPacker = FieldPacker(2)
            }
            viz.fieldPacker.addU16(rhoLimit)
            viz.setVar(4, viz.fieldPacker)
        }
        synchronized(viz) { viz.setVar(5, inputU8) }
        synchronized(viz) { viz.setVar(6, gradientF32) }
        synchronized(viz) { viz.setVar(7, sinCosTable) }
        // The script's kernels write these bound accumulators directly, and computeLines reads
        // them back with copyTo.
        viz.bindAllocation(countsB, 11)
        viz.bindAllocation(countsA, 10)
        viz.bindAllocation(votesA, 8)
        viz.bindAllocation(votesB, 9)
    }

    override fun release() {
        gradientF32.destroy()
        inputU8.destroy()
        sinCosTable.destroy()
        votesA.destroy()
        votesB.destroy()
        countsA.destroy()
        countsB.destroy()
    }

    override fun getResultsG(): IntArray = resultsG

    override fun getResultsI(): IntArray = resultsI

    override fun getResultsF(): IntArray = resultsF

    override fun getResultsH(): IntArray = resultsH

    override fun computeLines() {
        // Reuses lumaBlurred if this frame was already blurred; otherwise blurs the cached or
        // freshly built luma with radius 3 and marks it done.
        val blurred = if (!prepareInput.blurDone) prepareInput.run {
            val inLumaOut = getLumaOutput()
            blurScript.setInput(inLumaOut)
            blurScript.forEach(lumaBlurred)
            blurDone = true
            lumaBlurred
        } else {
            prepareInput.lumaBlurred
        }
        synchronized(viz) { viz.setVar(1, blurred) }
        // The order matters: gradientF32 is filled over the inner window before the next pass
        // reads it over the outer window.
        viz.forEachF32Pass3(gradientF32, innerOptions)
        viz.forEachF32U8Pair4(gradientF32, inputU8, outerOptions)
        // Zeroing after those passes and before the final kernel makes each frame start from empty
        // accumulators.
        countsA.copyFrom(zeros)
        votesA.copyFrom(zeros)
        votesB.copyFrom(zeros)
        countsB.copyFrom(zeros)
        viz.forEachU8Pass5(inputU8, innerOptions)

        // The result arrays are reused, so each call overwrites what the getters returned before;
        // note that countsA goes to resultsH and votesA to resultsF.
        countsA.copyTo(resultsH)
        votesA.copyTo(resultsF)
        votesB.copyTo(resultsG)
        countsB.copyTo(resultsI)
    }
}
