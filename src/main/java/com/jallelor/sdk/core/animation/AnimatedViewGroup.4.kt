package com.jallelor.sdk.core.animation

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import com.jallelor.sdk.core.animation3.RectMath
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

// This part of AnimatedViewGroup holds the overlay and clip bounds, the paints and
// colour values, and the helper routines that update them.
//
// Used here, declared in other parts:
//   fun dispatch(args: Array<Any?>, Int, Int, Int): Any?
//   inner class PathShape
class AnimatedViewGroup(
    context: Context
) : ViewGroup(context) {

    // Drawing region
    private var overlayBounds: RectF? = null
    private var clipBounds: Rect? = null

    // Path and animation state
    private var pendingPath: PathShape? = null
    private var drawing = false
    private var hasPendingUpdate = false

    // Paint objects
    private val basePaint = Paint()
    private val glowPaint = Paint()

    // HSV colour used for the glow paint
    private var hsvEnd = FloatArray(3)

    private var alpha: Float = 0f
    private var enabled: Boolean = false

    /**
     * Both counters are shared by every instance. Each update ends in % 128, and Kotlin's % keeps
     * the sign of the dividend, so the values stay within -127..127.
     */
    companion object {
        // Counters mixed by every routine; the parity of each result picks the branch taken.
        private var dispatchStateA: Int = 1
        private var dispatchStateB: Int = 0

        @JvmStatic
        private fun getBasePaint(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            // (s or 0x3e) shl 1 minus (s xor 0x3e) equals s + 0x3e, and x.inv() + (x shl 1) equals
            // x - 1. For example, state 0 gives 62 and then 61.
            val mixed = ((state or 0x3e) shl 1) - (state xor 0x3e)
            dispatchStateA = (mixed.inv() + (mixed shl 1)) % 128
            val paint = view.basePaint
            // (s and 0x44) + (s or 0x44) equals s + 0x44.
            val sum = (state and 0x44) + (state or 0x44)
            val next = sum.inv() + (sum shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return paint
        }

        @JvmStatic
        private fun configureBasePaint(args: Array<Any?>): Any? {
            // args[0] must be a Paint and args[1] any Number. toInt() truncates it to the packed
            // ARGB int that Paint expects.
            val paint = args[0] as Paint
            val color = (args[1] as Number).toInt()
            val state = dispatchStateB
            val masked = state and 0x55
            val combined = -(-((state xor 0x55) or masked))
            val next = (masked xor combined) + ((combined and masked) shl 1)
            dispatchStateA = next % 128
            val parity = next % 2
            // This is a round-capped, anti-aliased stroke 6 px wide. Setting color here also
            // replaces the paint's alpha with the colour's own alpha.
            paint.apply {
                style = Paint.Style.STROKE
                strokeWidth = 6f
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
                this.color = color
            }
            val stateA = dispatchStateA
            val maskedA = stateA and 0x53
            val combinedA = (stateA xor 0x53) or maskedA
            val nextA = (maskedA xor combinedA) + ((combinedA and maskedA) shl 1)
            dispatchStateB = nextA % 128
            if (nextA % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        @JvmStatic
        private fun computeScale(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            // -2 - (s + 112).inv() equals s + 111.
            val mixed = -2 - (state + 112).inv()
            dispatchStateA = mixed % 128
            if (mixed % 2 == 0) {
                val unusedClip = view.clipBounds
                throw NullPointerException()
            }
            val clip = view.clipBounds
            // There is no clip before updateOverlayBounds has run, so a fixed 0.9 is returned
            // instead.
            if (clip == null) {
                val next = (((state or 0x21) shl 1) - (state xor 0x21)) % 128
                dispatchStateA = next
                dispatchStateB = ((next and 0x79) + (next or 0x79)) % 128
                return 0.9f
            }

            // A landscape view scales by height and any other view by width. For example, a
            // 1080x1920 view with a 972-wide clip gives 0.9. The division is in Float, so a
            // zero-sized view yields Infinity or NaN rather than an exception.
            if (view.width > view.height) {
                val stateB = dispatchStateB
                dispatchStateA = ((stateB xor 0x2f) + ((stateB and 0x2f) shl 1)) % 128
                val scale = clip.height().toFloat() / view.height
                val stateA = dispatchStateA
                val flipped = stateA xor 0x2f
                val next = (((stateA and 0x2f) or flipped) shl 1) - (-flipped).inv() - 1
                dispatchStateB = next % 128
                if (next % 2 != 0) {
                    val crash = 14 / 0
                    return scale
                }
                return scale
            }
            val scale = clip.width().toFloat() / view.width
            val stateB = dispatchStateB
            val next = (stateB and 0x67) + (stateB or 0x67)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return scale
        }

        @JvmStatic
        private fun updateGlowColor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val mixed = (state xor 0x76) + ((state and 0x76) shl 1)
            dispatchStateA = (mixed.inv() + (mixed shl 1)) % 128
            // HSVToColor returns an opaque colour, and setting color resets the paint's alpha. The
            // alpha of 180 of 255 must therefore be applied after it, not before.
            view.glowPaint.color = Color.HSVToColor(view.hsvEnd)
            view.glowPaint.alpha = 180
            val next = dispatchStateA + 51
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 19 / 0
            }
            return null
        }

        @JvmStatic
        private fun createPendingPath(args: Array<Any?>): Any? {
            val pathArgs = arrayOfNulls<Any>(1)
            val view = args[0] as AnimatedViewGroup
            // Any earlier pendingPath is replaced. The new path is stored on the view before the
            // dispatch call.
            val path = com.jallelor.sdk.core.animation.PathShape()
            view.pendingPath = path
            pathArgs[0] = path
            val state = dispatchStateB
            val flipped = (state and 0x4b.inv()) or (state.inv() and 0x4b)
            val carried = -(-((state and 0x4b) shl 1))
            dispatchStateA = ((flipped xor carried) + ((carried and flipped) shl 1)) % 128
            PathShape.dispatch(pathArgs, 1879534526, -1879534509, System.identityHashCode(path))
            val stateA = dispatchStateA
            dispatchStateB = ((stateA xor 0x17) + ((stateA and 0x17) shl 1)) % 128
            val stateA2 = dispatchStateA
            val masked = stateA2 and 0x1b
            val next = masked + ((stateA2 xor 0x1b) or masked)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 62 / 0
            }
            return null
        }

        @JvmStatic
        private fun setBaseColor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val color = (args[1] as Number).toInt()
            val state = dispatchStateA
            val masked = state and 0x27
            val doubled = ((state xor 0x27) or masked) shl 1
            val negated = -((state or 0x27) and masked.inv())
            val next = (doubled xor negated) + ((negated and doubled) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                // invalidate() schedules a redraw so the new stroke colour shows. It must be
                // called on the UI thread.
                view.basePaint.color = color
                view.invalidate()
                throw NullPointerException()
            }
            view.basePaint.color = color
            view.invalidate()
            dispatchStateA = (dispatchStateB + 107) % 128
            return null
        }

        @JvmStatic
        private fun updateOverlayBounds(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB + 77
            dispatchStateA = state % 128
            val boundsArgs = arrayOfNulls<Any>(2)
            // Width and height are read at call time, so both are 0 before layout.
            val width = view.width
            val height = view.height
            boundsArgs[0] = width
            boundsArgs[1] = height
            view.overlayBounds = RectMath.dispatch(boundsArgs, 1582561784, -1582561778, width) as RectF?
            if (state % 2 == 0) {
                throw NullPointerException()
            }

            if (view.enabled) {
                val stateA = dispatchStateA + 79
                dispatchStateB = stateA % 128
                val limit: Float
                val above: Boolean
                if (stateA % 2 != 0) {
                    limit = dispatch(arrayOf<Any?>(view), -522995162, 522995172,
                        System.identityHashCode(view)) as Float
                    val top = view.overlayBounds!!.top
                    val crash = 70 / 0
                    above = top < limit
                } else {
                    limit = dispatch(arrayOf<Any?>(view), -522995162, 522995172,
                        System.identityHashCode(view)) as Float
                    above = view.overlayBounds!!.top < limit
                }
                // Shift the overlay down when its top lies above the limit
                if (above) {
                    val shiftArgs = arrayOfNulls<Any>(2)
                    shiftArgs[0] = view.overlayBounds!!
                    shiftArgs[1] = limit - view.overlayBounds!!.top
                    view.overlayBounds = RectMath.dispatch(shiftArgs, -630851409, 630851414,
                        System.currentTimeMillis().toInt()) as RectF?
                    val stateB = dispatchStateB
                    val masked = stateB and 0x7d
                    val combined = (stateB xor 0x7d) or masked
                    dispatchStateA = ((masked xor combined) + ((combined and masked) shl 1)) % 128
                }
            }
            // toInt() truncates toward zero, so 10.7 becomes 10. The integer clip can sit up to a
            // pixel inside the float overlay. The !! throws if RectMath returned null.
            view.clipBounds = Rect(
                view.overlayBounds!!.left.toInt(),
                view.overlayBounds!!.top.toInt(),
                view.overlayBounds!!.right.toInt(),
                view.overlayBounds!!.bottom.toInt()
            )
            val stateA = dispatchStateA
            val lowBit = stateA and 1
            dispatchStateB = a_2.z(lowBit, ((stateA xor 1) or lowBit).inv(), 1, 128)
            return null
        }

        @JvmStatic
        private fun startAnimation(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            val next = (state xor 0x59) + ((state and 0x59) shl 1)
            dispatchStateB = next % 128
            // alpha and drawing are set before the dispatch call, so that call runs with drawing
            // already true.
            view.alpha = 0.3f
            view.drawing = true
            dispatch(arrayOf<Any?>(view, -1), -1306810490, 1306810504, -1)
            val stateB = dispatchStateB
            val masked = stateB and 0x1d
            val nextB = masked + ((stateB xor 0x1d) or masked)
            dispatchStateA = nextB % 128
            if (nextB % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        @JvmStatic
        private fun getGlowPaint(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateB
            val masked = state and 0x29
            val doubled = ((state xor 0x29) or masked) shl 1
            val negated = -((state or 0x29) and masked.inv())
            val next = (doubled and negated) + (negated or doubled)
            dispatchStateA = next % 128
            val parity = next % 2
            val paint = view.glowPaint
            if (parity == 0) {
                val crash = 19 / 0
            }
            return paint
        }

        @JvmStatic
        private fun updateHasPendingUpdate(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            // (s xor 0x25) + ((s and 0x25) shl 1) equals s + 0x25. For example, state 0 gives 37,
            // which is odd, so hasPendingUpdate becomes false.
            val mixed = (state xor 0x25) + ((state and 0x25) shl 1)
            dispatchStateB = mixed % 128
            if (mixed % 2 != 0) {
                view.hasPendingUpdate = false
            } else {
                view.hasPendingUpdate = true
            }
            val flipped = state xor 0x3d
            val carried = -(-((state and 0x3d) shl 1))
            val next = (flipped xor carried) + ((flipped and carried) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                val crash = 70 / 0
            }
            return null
        }
    }
}
