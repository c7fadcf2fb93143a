package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import arith.IndexMath
import com.jallelor.sdk.core.animation3.AnimatorFactory
import kotlin.jvm.internal.C_2
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

/**
 * Custom view group drawing with three paints. Most members hand their arguments to dispatch as an
 * array with the receiver first, then two Int constants and a key.
 */
class AnimatedViewGroup(context: Context) : ViewGroup(context) {

    private var activeColor = 0
    private var successColor = 0
    private val backgroundPaint: Paint = Paint()
    private val basePaint: Paint = Paint()
    private val hovalEndPaint: Paint = Paint()
    private var isPortraitMode = false

    /**
     * The layout box is forwarded unchanged; left doubles as the dispatch key.
     */
    override fun onLayout(b: Boolean, left: Int, top: Int, n: Int, n2: Int) {
        dispatch(arrayOf<Any?>(this, b, left, top, n, n2), 1416806633, -1416806597, left)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        dispatch(arrayOf<Any?>(this, w, h, oldw, oldh), -1929382093, 1929382117, w)
    }

    override fun onDraw(canvas: Canvas) {
        dispatch(arrayOf<Any?>(this, canvas), 1368131192, -1368131189, System.identityHashCode(this))
    }

    fun setSurroundColor(surround: Int) {
        val i1 = flowCheck
        val i2 = i1 and 5
        // Sets flowCounter to (flowCheck + 5) % 128, since (a and b) + (a or b) equals a + b. With
        // flowCheck 0 that gives 5.
        val i3 = -(-((i1 xor 5) or i2))
        flowCounter = (((i2 or i3) shl 1) - (i3 xor i2)) % 128
        // The surround colour is stored only in backgroundPaint; invalidate queues a redraw so it
        // shows.
        backgroundPaint.setColor(surround)
        invalidate()
        val i4 = flowCounter
        val i5 = i4 and 0x35
        // Sets flowCheck to (flowCounter + 53) % 128.
        flowCheck = ((((i4 xor 0x35) or i5) shl 1) - ((i4 or 0x35) and i5.inv())) % 128
    }

    private fun createRingAnimator(value1: Float, value2: Float, duration: Long): ValueAnimator {
        return dispatch(arrayOf<Any?>(this, value1, value2, duration), 687319051, -687319029, System.identityHashCode(this)) as ValueAnimator
    }

    fun setForegroundGColor(foreground: Int) {
        // The returned colour from activeColorOf is kept apart from the paint because the paint's
        // alpha is overridden below.
        flowCounter = IndexMath.wrapIndex(flowCheck xor 30, flowCheck and 30 shl 1, 1, 128)
        activeColor = foreground
        basePaint.setColor(foreground)
        // Must come after setColor, which takes alpha from the colour's top byte. This keeps the
        // foreground fully opaque even for a translucent input.
        basePaint.setAlpha(255)
        invalidate()
        val i2 = flowCheck
        val i3 = i2 and 0x61
        val i4 = -(-((i2 xor 0x61) or i3))
        // Equals flowCheck + 97.
        val i5 = ((i3 or i4) shl 1) - (i4 xor i3)
        flowCounter = i5 % 128
        if (i5 % 2 == 0) {
            throw NullPointerException()
        }
    }

    fun setPortraitMode(portraitMode: Boolean) {
        val i = flowCheck
        this.isPortraitMode = portraitMode
        val i1 = i xor 0x75
        val i2 = ((i and 0x75) or i1) shl 1
        val i3 = -i1
        // Reduces to flowCheck + 117 (0x75).
        val i4 = (i2 xor i3) + ((i3 and i2) shl 1)
        flowCounter = i4 % 128
        if (i4 % 2 == 0) {
            throw NullPointerException()
        }
    }

    inner class PathShape {
        private var primaryAnimator: ValueAnimator? = null
        private var primaryStarted = false
        private var secondaryAnimator: ValueAnimator? = null
        private var secondaryStarted = false
        /**
         * Captures the enclosing view so updaters built here draw into it.
         */
        private var owner: AnimatedViewGroup = this@AnimatedViewGroup
        /**
         * Both animators are built while the shape is constructed, so creating a PathShape already
         * goes through dispatch.
         */
        private val animatorSet: AnimatorSet = dispatch(arrayOf<Any?>(this), 936085257, -936085249, System.identityHashCode(this)) as AnimatorSet
        private val transitionAnimator: Animator = dispatch(arrayOf<Any?>(this), 608960397, -608960388, System.identityHashCode(this)) as Animator

        private fun createTickAnimator(): ValueAnimator {
            val animator = AnimatorFactory.dispatch(arrayOf<Any?>(PathTickUpdater(owner)), 684056620, -684056618,
                    System.currentTimeMillis().toInt()) as ValueAnimator
            val i = shapeFlowCheck
            // Equals shapeFlowCheck + 21.
            val i1 = (i xor 0x15) + ((i and 0x15) shl 1)
            shapeFlowCounter = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            return animator
        }

        private fun createTimedAnimator(): ValueAnimator {
            // The same counter instance is handed to the stroke updater and the listener, so both
            // see each other's changes.
            val counter = C_2(0)
            val update = PathStrokeUpdater(this.owner, counter)
            // Animates 0.0 to 0.3 over 2000 ms.
            val oa = AnimatorFactory.dispatch(arrayOf<Any?>(0.0f, 0.3f, 2000L, update), -981404796, 981404804,
                    System.currentTimeMillis().toInt()) as ValueAnimator
            // Replaces ValueAnimator's default accelerate-decelerate easing, so the value moves
            // evenly with time.
            oa.setInterpolator(LinearInterpolator())
            oa.addListener(PathShapeListener(this, counter))
            val i = shapeFlowCounter
            // Equals shapeFlowCounter + 115.
            val i1 = (i xor 0x73) + ((i and 0x73) shl 1)
            shapeFlowCheck = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
            return oa
        }
    }

    fun currentProgress(): Float {
        return dispatch(arrayOf<Any?>(this), 298188557, -298188546, System.identityHashCode(this)) as Float
    }

    fun updateProgress(value: Float) {
        dispatch(arrayOf<Any?>(this, value), -715945974, 715946002, System.identityHashCode(this))
    }

    private fun initialize() {
        dispatch(arrayOf<Any?>(this), -757454711, 757454727, System.identityHashCode(this))
    }

    fun cancelAnimations() {
        dispatch(arrayOf<Any?>(this), -1123116879, 1123116888, System.identityHashCode(this))
    }

    fun startAnimations() {
        dispatch(arrayOf<Any?>(this), -1983889395, 1983889410, System.identityHashCode(this))
    }

    fun stopAnimations() {
        dispatch(arrayOf<Any?>(this), -1901963136, 1901963155, System.identityHashCode(this))
    }

    fun setAnimating(animating: Boolean) {
        dispatch(arrayOf<Any?>(this, animating), 689584423, -689584391, System.identityHashCode(this))
    }

    private fun createValueAnimator(duration: Long): ValueAnimator {
        return dispatch(arrayOf<Any?>(this, duration), -2030115078, 2030115107, System.identityHashCode(this)) as ValueAnimator
    }

    /**
     * Null until a caller assigns it.
     */
    var screenRect: Rect? = null
        get() {
            val i = flowCheck
            val i1 = i + 99
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            val rect = field
            // Uses the flowCheck read at entry, giving (flowCheck + 65) % 128.
            flowCounter = ((i and 0x41) + (i or 0x41)) % 128
            return rect
        }
        set(value) {
            val i = flowCounter
            field = value
            // Reads flowCounter before the field is written; the result is (flowCounter + 117) %
            // 128.
            val i1 = i + 117
            flowCheck = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
        }

    private fun getOvalRadius(): Int {
        return dispatch(arrayOf<Any?>(this), 285520718, -285520687, System.identityHashCode(this)) as Int
    }

    private fun resetAnimation() {
        dispatch(arrayOf<Any?>(this), 1217610836, -1217610816, System.identityHashCode(this))
    }

    private fun syncState() {
        dispatch(arrayOf<Any?>(this), -907050059, 907050059, System.identityHashCode(this))
    }

    private fun updateBounds() {
        dispatch(arrayOf<Any?>(this), 44475670, -44475633, System.identityHashCode(this))
    }

    private fun restartAnimations() {
        dispatch(arrayOf<Any?>(this), 2029120388, -2029120353, System.identityHashCode(this))
    }

    fun setHovalEndColor(color: Int) {
        // successColor keeps the raw value; hovalEndPaint gets it with its alpha.
        successColor = color
        hovalEndPaint.setColor(color)
        val i1 = flowCounter
        val i2 = (i1 and 0x1f.inv()) or (i1.inv() and 0x1f)
        val i3 = -(-((i1 and 0x1f) shl 1))
        // Equals flowCounter + 31, because (a xor b) + 2(a and b) is a + b.
        flowCheck = ((i2 and i3) + (i3 or i2)) % 128
    }

    fun disableCycles() {
        dispatch(arrayOf<Any?>(this), 1708583167, -1708583128, System.identityHashCode(this))
    }

    private fun getAlphaValue(): Float {
        return dispatch(arrayOf<Any?>(this), -522995162, 522995172, System.identityHashCode(this)) as Float
    }

    private fun updatePaints() {
        dispatch(arrayOf<Any?>(this), -84014915, 84014933, System.identityHashCode(this))
    }

    companion object {
        // Opaque flow counters shared by the outer class members.
        private var flowCounter = 1
        /**
         * Every update adds a constant below 128 to a value in 0..127 and reduces mod 128, so
         * these stay in 0..127 without overflow. Being in the companion, they are shared by all
         * instances.
         */
        private var flowCheck = 0

        // Opaque flow counters used by PathShape.
        private var shapeFlowCounter = 1
        private var shapeFlowCheck = 0

        @JvmStatic
        private fun handleSizeChanged(args: Array<Any?>): Any? {
            // The casts enforce the argument types and throw ClassCastException on a mismatch; the
            // sizes themselves are not used.
            val view = args[0] as AnimatedViewGroup
            (args[1] as Number).toInt()
            (args[2] as Number).toInt()
            (args[3] as Number).toInt()
            (args[4] as Number).toInt()
            val i = flowCounter
            // Equals flowCounter + 59.
            flowCheck = (((i or 0x3b) shl 1) - (i xor 0x3b)) % 128
            // Uses the same constants as initialize(), so every size change goes through that
            // routine again.
            dispatch(arrayOf<Any?>(view), -757454711, 757454727, System.identityHashCode(view))
            val i1 = flowCounter
            val i2 = (i1 and 0x77.inv()) or (i1.inv() and 0x77)
            val i3 = -(-((i1 and 0x77) shl 1))
            // Equals flowCounter + 119.
            val i4 = (i2 and i3) + (i3 or i2)
            flowCheck = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        @JvmStatic
        private fun convertColorToHsv(args: Array<Any?>): Any? {
            val color = (args[0] as Number).toInt()
            // Color.RGBToHSV fills hue, saturation and value into the first three slots, so the
            // array needs at least three elements. The colour's alpha is ignored.
            val hsv = args[1] as FloatArray
            val i = flowCheck
            val i1 = i and 0x11
            // Equals flowCheck + 17.
            val i2 = ((i or 0x11) and i1.inv()) - (i1 shl 1).inv() - 1
            flowCounter = i2 % 128
            if (i2 % 2 == 0) {
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
                throw NullPointerException()
            }
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
            // Makes flowCheck (flowCounter + 121) % 128.
            flowCheck = (flowCounter + 121) % 128
            return null
        }

        @JvmStatic
        private fun createAnimatorFor(args: Array<Any?>): Any? {
            val view = args[0] as AnimatedViewGroup
            val duration = (args[1] as Number).toLong()
            val i = flowCheck
            // Equals flowCheck + 21.
            val i1 = ((i or 0x15) shl 1) - (i xor 0x15)
            flowCounter = i1 % 128
            if (i1 % 2 == 0) {
                dispatch(arrayOf<Any?>(view, duration), -2030115078, 2030115107,
                        System.identityHashCode(view)) as ValueAnimator
                throw NullPointerException()
            }
            // Uses the same constants as createValueAnimator, so this returns what that method
            // would build for the given duration.
            val animator = dispatch(arrayOf<Any?>(view, duration), -2030115078, 2030115107,
                    System.identityHashCode(view)) as ValueAnimator
            val i2 = flowCheck
            val i3 = i2 and 0x2f
            flowCounter = a_2.z((i2 or 0x2f) and i3.inv(), (-(-(i3 shl 1))).inv(), 1, 128)
            return animator
        }

        @JvmStatic
        fun activeColorOf(view: AnimatedViewGroup): Int {
            return dispatch(arrayOf<Any?>(view), -1522403193, 1522403227, System.currentTimeMillis().toInt()) as Int
        }

        @JvmStatic
        private fun tintPaint(paint: Paint, color: Int) {
            dispatch(arrayOf<Any?>(paint, color), 443561404, -443561396, color)
        }

        @JvmStatic
        private fun drawRegion(canvas: Canvas, rect: Rect, otherRect: Rect) {
            dispatch(arrayOf<Any?>(canvas, rect, otherRect), 969788634, -969788632, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun applyPath(view: AnimatedViewGroup, path: Path) {
            dispatch(arrayOf<Any?>(view, path), -1654264182, 1654264212, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        fun basePaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), 1891461921, -1891461914, System.currentTimeMillis().toInt()) as Paint
        }

        @JvmStatic
        fun hovalEndPaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), -920658607, 920658645, System.currentTimeMillis().toInt()) as Paint
        }

        @JvmStatic
        fun backgroundPaintOf(view: AnimatedViewGroup): Paint {
            return dispatch(arrayOf<Any?>(view), 1109445010, -1109444985, System.currentTimeMillis().toInt()) as Paint
        }

        @JvmStatic
        fun valueAnimatorOf(view: AnimatedViewGroup, duration: Long): ValueAnimator {
            return dispatch(arrayOf<Any?>(view, duration), 913718514, -913718488, System.currentTimeMillis().toInt()) as ValueAnimator
        }

        @JvmStatic
        fun successColorOf(view: AnimatedViewGroup): Int {
            return dispatch(arrayOf<Any?>(view), -1765644064, 1765644065, System.currentTimeMillis().toInt()) as Int
        }

        @JvmStatic
        fun pathShapeOf(view: AnimatedViewGroup): AnimatedViewGroup.PathShape {
            return dispatch(arrayOf<Any?>(view), -1837369217, 1837369230, System.currentTimeMillis().toInt()) as AnimatedViewGroup.PathShape
        }

        @JvmStatic
        fun refreshView(view: AnimatedViewGroup) {
            dispatch(arrayOf<Any?>(view), -177652893, 177652916, System.currentTimeMillis().toInt())
        }

        @JvmStatic
        private fun colorToHsv(color: Int, hsv: FloatArray) {
            dispatch(arrayOf<Any?>(color, hsv), 1178590691, -1178590670, color)
        }
    }
}
