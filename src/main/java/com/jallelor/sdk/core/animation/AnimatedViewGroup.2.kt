package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jallelor.sdk.core.animation3.AnimatorFactory
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.PermissionsChecker

class AnimatedViewGroup : ViewGroup {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var baseShape: PathShape = PathShape()
    private var negativeOffsetShape: PathShape = PathShape().apply {
        PathShape.dispatch(arrayOf<Any?>(this, 0.0f, -6.0f), -2110074221, 2110074227, System.identityHashCode(this))
    }
    private var positiveOffsetShape: PathShape = PathShape().apply {
        PathShape.dispatch(arrayOf<Any?>(this, 0.0f, 6.0f), -2110074221, 2110074227, System.identityHashCode(this))
    }

    private var facePath: Path = PathShape.dispatch(
        arrayOf<Any?>(baseShape), 1130697627, -1130697624, System.identityHashCode(baseShape)
    ) as Path
    private var innerPath: Path = Path()


    /**
     * Starts as a 300 by 400 pixel rectangle anchored at the origin.
     */
    private val bounds: Rect = Rect(0, 0, 300, 400)


    private var activeColor = -1
    private var successColor = Color.parseColor("#01AC41")
    private val infoColor = Color.parseColor("#1703fc")
    private val errorColor = Color.parseColor("#9c0e0e")


    private val hsvPaint: Paint = Paint()
    private val resultHsvPaint: Paint = Paint()
    private val fillPaint: Paint = Paint()
    private val basePaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val appCompatImageMaskPaint: Paint = Paint()
    private val hovalCirclePaint: Paint = Paint()
    /**
     * Sized 3 as an HSV triple. Only index 0 is written by the angle handler.
     */
    private var hsvEnd: FloatArray = FloatArray(3)
    /**
     * Sized 3. Only index 0 is written by the angle handler.
     */
    private var endAngles: FloatArray = FloatArray(3)

    private var alpha: Float = 0.3f
    private var enabled: Boolean = true

    /**
     * In "#4D000000" the alpha byte is 0x4D (77 of 255, about 30%) over black. DST_OVER paints
     * this fill behind what is already drawn, so only uncovered pixels take the tint.
     */
    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#4D000000")
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }


    private var animating = false
        private set

    private var baseAngle: Float = 0f

    private var hueValue: Float = 0f

    init {
        dispatch(arrayOf<Any?>(this), 44475670, -44475633, System.identityHashCode(this))
    }

    private fun applyValue(value: Int) {
        dispatch(arrayOf<Any?>(this, value), -1306810490, 1306810504, value)
    }


    companion object {
        // Counters mixed on every dispatched call.
        private var dispatchStateA = 1
        private var dispatchStateB = 0

        /**
         * The view is passed as args[0], following the same args convention as the private
         * handlers.
         */
        @JvmStatic
        fun refresh(view: AnimatedViewGroup) {
            dispatch(arrayOf<Any?>(view), 1531383605, -1531383593, System.currentTimeMillis().toInt())
        }

        /**
         * Every handler expects args[0] to be an AnimatedViewGroup. Any other type throws
         * ClassCastException before any state changes.
         */
        private fun setAnimating(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            // args[1] must be a Boolean. A null or other type throws ClassCastException.
            val value = args[1] as Boolean
            val stateA = dispatchStateA
            val reduced = PermissionsChecker.reduceMod((stateA or 0x1c) shl 1, stateA xor 0x1c, 1, 128)
            dispatchStateB = reduced
            receiver.animating = value
            val next = (reduced xor 0xb) + ((reduced and 0xb) shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun advanceAngles(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            // Any Number is accepted, so Int, Double or Float callers all work. The value is
            // narrowed to Float.
            val angle = (args[1] as Number).toFloat()
            val state = dispatchStateA
            val mixed = ((state and 0x17.inv()) or (state.inv() and 0x17)) + ((state and 0x17) shl 1)
            dispatchStateB = mixed % 128
            val hsv: FloatArray
            var value: Float
            if (mixed % 2 != 0) {
                hsv = receiver.hsvEnd
                value = receiver.baseAngle - angle + 360.0f
            } else {
                hsv = receiver.hsvEnd
                // Wraps the sum into (-360, 360). For example, baseAngle 300 plus angle 100 gives
                // 40.
                value = (receiver.baseAngle + angle) % 360.0f
            }
            // Set when a negative angle has been brought back into range.
            var wrapped = false
            // Zero is skipped because Math.signum(0) is 0, which differs from signum(360) and
            // would wrongly turn an exact 0 into 360.
            if (value != 0.0f) {
                val toggled = state xor 0x25
                val carry = ((state and 0x25) or toggled) shl 1
                val negated = -toggled
                dispatchStateB = (((carry or negated) shl 1) - (carry xor negated)) % 128
                // With zero ruled out, a sign that differs from signum(360) means the value is
                // negative. Kotlin % keeps the sign of the dividend, so -30 % 360 stays -30 and
                // needs 360 added to give 330.
                if (Math.signum(value) != Math.signum(360.0f)) {
                    val stateB = dispatchStateB
                    val common = stateB and 0x2d
                    val rest = common.inv() and (stateB or 0x2d)
                    val doubled = common shl 1
                    val next = ((rest or doubled) shl 1) - (doubled xor rest)
                    dispatchStateA = next % 128
                    if (next % 2 == 0) {
                        value /= 360.0f
                    } else {
                        value += 360.0f
                    }
                    val shared = stateB and 0x25
                    val high = ((stateB xor 0x25) or shared) shl 1
                    val low = -((stateB or 0x25) and shared.inv())
                    dispatchStateA = (((high or low) shl 1) - (low xor high)) % 128
                    wrapped = true
                }
            }
            if (!wrapped) {
                val stateB = dispatchStateB
                val toggled = stateB xor 0x51
                val carry = -(-((stateB and 0x51) shl 1))
                dispatchStateA = (((toggled or carry) shl 1) - (carry xor toggled)) % 128
            }
            hsv[0] = value

            val ends = receiver.endAngles
            // The result wraps into (-360, 360). For example, hueValue 350 plus angle 20 gives 10,
            // and hueValue 10 plus angle -40 gives -30.
            var end = (receiver.hueValue + angle) % 360.0f
            // An end of exactly 0 keeps 0 rather than becoming 360.
            if (end != 0.0f) {
                val base = dispatchStateA + 106
                val next = base.inv() + (base shl 1)
                dispatchStateB = next % 128
                if (next % 2 != 0) {
                    Math.signum(end)
                    Math.signum(360.0f)
                    throw NullPointerException()
                }
                // A negative end is moved into [0, 360) by adding 360. For example, -30 becomes
                // 330.
                if (Math.signum(end) != Math.signum(360.0f)) {
                    val stateB = dispatchStateB
                    val sum = (stateB xor 0xe) + ((stateB and 0xe) shl 1) - 1
                    dispatchStateA = sum % 128
                    end += 360.0f
                } else {
                    val stateA = dispatchStateA
                    val sum = (stateA xor 0x7a) + ((stateA and 0x7a) shl 1)
                    dispatchStateB = (sum.inv() + (sum shl 1)) % 128
                }
            } else {
                val stateA = dispatchStateA
                val sum = (stateA xor 0x7a) + ((stateA and 0x7a) shl 1)
                dispatchStateB = (sum.inv() + (sum shl 1)) % 128
            }
            ends[0] = end

            dispatch(arrayOf<Any?>(receiver), -907050059, 907050059, System.identityHashCode(receiver))
            dispatch(arrayOf<Any?>(receiver), 1217610836, -1217610816, System.identityHashCode(receiver))
            // Requests a redraw only after hsvEnd[0] and endAngles[0] are both written, so one
            // frame never mixes old and new angles.
            receiver.invalidate()
            val stateA = dispatchStateA
            val next = ((stateA or 0x3f) shl 1) - (stateA xor 0x3f)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                15 / 0
            }
            return null
        }

        private fun setProgressPath(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            val path = args[1] as Path
            val state = dispatchStateA
            dispatchStateB = ((state and 0x6b) + (state or 0x6b)) % 128
            // Keeps the caller's Path object itself with no copy, so later edits to that Path show
            // up in the next draw.
            receiver.innerPath = path
            val low = state and 0x4f
            val mixed = (state xor 0x4f) or low
            val next = ((low or mixed) shl 1) - (low xor mixed)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun createSweepAnimator(args: Array<Any?>): Any? {
            val receiver = args[0] as AnimatedViewGroup
            // Any Number is accepted and narrowed to Long. A fractional value is truncated.
            val duration = (args[1] as Number).toLong()
            // The fraction is ignored. Each frame only requests a redraw, and drawing reads the
            // view's current fields.
            val onUpdate = { _: Float -> receiver.invalidate() }
            val animator = AnimatorFactory.dispatch(
                arrayOf<Any?>(1.0f, 0.0f, duration, onUpdate),
                -981404796,
                981404804,
                System.currentTimeMillis().toInt()
            ) as ValueAnimator?
            val state = dispatchStateB
            val sum = (state xor 0x14) + ((state and 0x14) shl 1)
            val next = sum.inv() + (sum shl 1)
            dispatchStateA = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            // The result may be null, because the cast is to ValueAnimator?.
            return animator
        }

        private fun getStatusBarHeight(args: Array<Any?>): Any? {
            val view: View = args[0] as AnimatedViewGroup
            val state = dispatchStateA
            val flipped = (state and 0x7d.inv()) or (state.inv() and 0x7d)
            val carry = -(-((state and 0x7d) shl 1))
            val next = ((flipped or carry) shl 1) - (carry xor flipped)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                view.resources.getIdentifier("status_bar_height", "dimen", "android")
                throw NullPointerException()
            }
            // getIdentifier returns 0 when no such resource exists, and that case falls through to
            // a height of 0.
            val resourceId = view.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                val dimensionPixelSize = view.resources.getDimensionPixelSize(resourceId)
                val stateA = dispatchStateA
                val shifted = ((stateA xor 0x6d) or (stateA and 0x6d)) shl 1
                val negated = -((stateA.inv() and 0x6d) or (stateA and 0x6d.inv()))
                val sum = (shifted and negated) + (negated or shifted)
                dispatchStateB = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
                return dimensionPixelSize
            }
            val stateB = dispatchStateB
            val low = stateB and 3
            val high = -(-((stateB xor 3) or low))
            val sum = (low xor high) + ((high and low) shl 1)
            dispatchStateA = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return 0
        }
    }

}
