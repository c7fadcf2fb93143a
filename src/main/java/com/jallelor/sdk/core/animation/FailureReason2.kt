/*
 * A ViewGroup that stretches every child over its own bounds and holds the colors, paint, engine,
 * path and alpha level used to draw and animate it. Each private companion helper takes one
 * Array<Any?>, unpacks it by position, and steps two counters shared by every instance; the parity
 * of those counters picks the branch a helper takes, so the order of helper calls shapes later
 * results. The nested AnimationController builds one AnimatorSet, starts it, and passes animator
 * updates on through onPositionChanged with integer keys.
 */
package com.jallelor.sdk.core.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.ViewGroup

class FailureReason2 : ViewGroup {

    /**
     * Takes only a Context and is internal, so only code in the same module can create the view.
     */
    internal constructor(context: Context) : super(context)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The array order must match what layoutChildren unpacks: index 0 the view, 1 the changed
        // flag, and 2 to 5 left, top, right and bottom.
        layoutChildren(arrayOf<Any?>(this, changed, l, t, r, b))
    }

    private var currentUIUpdateTask: Session? = null
    /**
     * Handed to PathShape.dispatch by notifyRenderer; nothing happens there while it is null.
     */
    private var pendingPath: PathShape? = null
    /**
     * Set on the first layout pass and kept afterwards, so it holds the size from that first pass
     * even if the view is later resized.
     */
    private var screenRect: Rect? = null
    /**
     * Reading it through getRenderer before it is assigned throws
     * UninitializedPropertyAccessException before any parity check runs.
     */
    private lateinit var engine: Engine
    private var activeColor: Int = 0
    private var successColor: Int = 0
    private val paint: Paint = Paint()
    /**
     * Start value for the next animateAlpha call, which overwrites it with the new target before
     * the animator starts.
     */
    private var currentAlpha: Float = 0f

    companion object {
        // Counters stepped by every helper; their parity picks the branches taken.
        private var dispatchStateA: Int = 0
        /**
         * Starts at 0 after init, so the first helper that reads it adds its constant to 0.
         */
        private var dispatchStateB: Int = 0

        init {
            // Both counters are set before any helper runs; every later value is reduced modulo
            // 128, which keeps them between 0 and 127.
            dispatchStateA = 1
            dispatchStateB = 0
        }

        // Stretches every child over the whole view and records the view bounds once.
        private fun layoutChildren(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val changed = os[1] as Boolean
            val left = (os[2] as Number).toInt()
            val top = (os[3] as Number).toInt()
            val right = (os[4] as Number).toInt()
            val bottom = (os[5] as Number).toInt()
            var result: Any? = null
            val s = dispatchStateB
            val masked = s and 5
            // The mask expression reduces to s + 5; with dispatchStateB still 0 this gives 5, so
            // dispatchStateA becomes 5.
            val step = masked + ((s xor 5) or masked)
            dispatchStateA = step % 128
            val childCount = view.childCount
            if (childCount > 0) {
                // An odd step starts the loop at child 0; an even step starts it at child 1, so
                // the first child is not laid out again.
                var i = if (step % 2 == 0) 1 else 0
                while (true) {
                    val child = view.getChildAt(i)
                    // Uses the view's own width and height, which View.layout has already set
                    // before onLayout runs, so each child covers the area from 0,0 to those sizes.
                    child.layout(0, 0, view.width, view.height)
                    i = i + 1
                    if (i >= childCount) break
                }
            }
            if (view.screenRect == null) {
                view.screenRect = Rect(0, 0, view.width, view.height)
                // Reduces to (dispatchStateA + 83) % 128 and runs only on the call that creates
                // the rectangle.
                dispatchStateB = (((dispatchStateA or 83) shl 1) - (dispatchStateA xor 83)) % 128
            }
            val a = dispatchStateA
            val both = a and 119
            val doubled = ((a xor 119) or both) shl 1
            val negated = -((a or 119) and both.inv())
            // The bit steps reduce to a + 119; for a = 5 the sum is 124, which is even, so result
            // stays null.
            val sum = (doubled and negated) + (negated or doubled)
            dispatchStateB = sum % 128
            if (sum % 2 != 0) {
                result = 67 / 0
            }
            return result
        }

        private fun getOffset(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val s = dispatchStateA
            // first reduces to s + 4, and step, as first.inv() + 2 * first, reduces to s + 3.
            val first = ((s or 4) shl 1) - (s xor 4)
            val step = first.inv() + (first shl 1)
            dispatchStateB = step % 128
            val value = view.activeColor
            if (step % 2 != 0) {
                99 / 0
            }
            // Reduces to s + 109, so activeColor is returned only when dispatchStateA was odd; an
            // even value ends in NullPointerException.
            val next = (s xor 110) + ((s and 110) shl 1) - 1
            dispatchStateB = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return value
        }

        private fun getRenderer(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val s = dispatchStateB
            val flipped = s xor 77
            val doubled = ((s and 77) or flipped) shl 1
            val negated = -flipped
            // doubled is twice (s or 77) and negated is -(s xor 77), so step reduces to s + 77.
            val step = (doubled xor negated) + ((doubled and negated) shl 1)
            val reduced = step % 128
            dispatchStateA = reduced
            val result = view.engine
            // The engine is returned only when s + 77 is odd, meaning dispatchStateB was even on
            // entry.
            if (step % 2 == 0) throw NullPointerException()
            val x = reduced xor 83
            val y = (reduced and 83) shl 1
            // An add built from xor and a shifted and, giving reduced + 83.
            val next = (x xor y) + ((y and x) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                51 / 0
            }
            return result
        }

        private fun getPaint(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val s = dispatchStateA
            // Reduces to dispatchStateA + 31, and the line below overwrites that value.
            dispatchStateB = ((s and 31) + (s or 31)) % 128
            val result = view.paint
            val doubled = ((s xor 47) or (s and 47)) shl 1
            val negated = -((s.inv() and 47) or (s and 47.inv()))
            // Reduces to s + 47, so the paint is returned only for an odd dispatchStateA.
            val next = (doubled and negated) + (negated or doubled)
            dispatchStateB = next % 128
            if (next % 2 != 0) throw NullPointerException()
            return result
        }

        private fun notifyRenderer(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val value = os[1] as Boolean
            var result: Any? = null
            var s = dispatchStateA
            // Reduces to dispatchStateA + 75.
            dispatchStateB = (((s or 76) shl 1) - (s xor 76) - 1) % 128
            val path = view.pendingPath
            if (path != null) {
                // Adds 3 to the value read on entry, not to the dispatchStateB just written, so
                // the path branch depends only on the entry parity.
                s += 3
                dispatchStateB = s % 128
                if (s % 2 != 0) {
                    // Both branches send the same path and flag to PathShape.dispatch; they differ
                    // only in what follows the call.
                    PathShape.dispatch(arrayOf<Any?>(path, value), -203205380, 203205394, System.identityHashCode(path))
                    result = 30 / 0
                } else {
                    PathShape.dispatch(arrayOf<Any?>(path, value), -203205380, 203205394, System.identityHashCode(path))
                }
                val shifted = dispatchStateB + 10
                // shifted.inv() + 2 * shifted equals shifted - 1, so dispatchStateA becomes
                // dispatchStateB + 9.
                dispatchStateA = (shifted.inv() + (shifted shl 1)) % 128
            }
            val a = dispatchStateA
            val flipped = a xor 79
            val doubled = ((a and 79) or flipped) shl 1
            val negated = -flipped
            // Reduces to dispatchStateA + 79.
            val next = (doubled xor negated) + ((doubled and negated) shl 1)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                result = 3 / 0
            }
            return result
        }

        private fun dispatchFrame(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            // Always-false guard built from the identity hash.
            val identityHashCode = System.identityHashCode(view)
            val i = (identityHashCode or 0x411e460a) * 988
            val i1 = 0x5efbdaf2 and i
            val i2 = (i or 0x5efbdaf2) and i1.inv()
            val i3 = -(-(i1 shl 1))
            val i4 = identityHashCode.inv()
            val i5 = identityHashCode.inv() and (i4 or identityHashCode)
            val i6 = i5 xor 0x61fe464e
            val i7 = i5 and 0x61fe464e
            val i8 = ((i7 and i6) or (i6 xor i7)).inv()
            val i9 = (i8.inv() and 0xc009800) or (0xf3ff67ff.toInt() and i8)
            val i10 = i8 and 0xc009800
            val i11 = ((i10 and i9) or (i9 xor i10)) * -1976 + (((i2 or i3) shl 1) - (i2 xor i3))
            val i12 = 0xd31f67bb.toInt() and identityHashCode
            val i13 = (identityHashCode or 0xd31f67bb.toInt()) and i12.inv()
            val i14 = ((i13 and i12) or (i13 xor i12)).inv()
            val i15 = (i14 and 0x411e460a) or (0x411e460a xor i14)
            val i16 = ((0x2ce09844 and i4) or (i4 xor 0x2ce09844)).inv()
            val i17 = -(-(((i15 and i16) or (i15 xor i16)) * 988))
            val identityHashCode1 = System.identityHashCode(view)
            val i18 = identityHashCode1.inv()
            val i19 = (i18.inv() and 0x53ba6ff4) or (0xac45900b.toInt() and i18)
            val i20 = i18 and 0x53ba6ff4
            val i21 = (i20 and i19) or (i19 xor i20)
            val i22 = (i21 and 0xce50871b.toInt()) or (i21 xor 0xce50871b.toInt())
            val i23 = identityHashCode1.inv()
            val i24 = (i23 and 0xce50871b.toInt()) or ((0x31af78e4 and i23) or (i23.inv() and 0xce50871b.toInt()))
            val i25 = (i24 or i24.inv()) and i24.inv()
            if (((i11 or i17) shl 1) - (i17 xor i11) >
                ((i22 or i22.inv()) and i22.inv()) * -783 + 1666821082 -
                (-((((i25 and 0x53ba6ff4) or (0x53ba6ff4 xor i25)) * 783).inv())).inv() - 2
            ) {
                throw NullPointerException()
            }
            // The update task is dispatched only when one is set; without one, only the counters
            // move.
            val task = view.currentUIUpdateTask
            if (task != null) {
                val b = dispatchStateB
                dispatchStateA = ((b xor 21) + ((b and 21) shl 1)) % 128
                Session.dispatch(arrayOf<Any?>(task), 50664539, -50664535, System.identityHashCode(task))
                val a = dispatchStateA
                val both = a and 117
                val either = -(-((a xor 117) or both))
                // both + either equals (a and 117) + (a or 117), which is a + 117.
                dispatchStateB = ((both xor either) + ((either and both) shl 1)) % 128
            }
            val a = dispatchStateA
            val both = a and 13
            val either = -(-((a xor 13) or both))
            // The same reduction with 13 gives (dispatchStateA + 13) % 128; the helper always
            // returns null.
            dispatchStateB = ((both xor either) + ((either and both) shl 1)) % 128
            return null
        }

        private fun getLastState(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val s = dispatchStateA
            // Reduces to dispatchStateA + 81 and is overwritten two lines below.
            dispatchStateB = (((s and 81.inv()) or (s.inv() and 81)) - ((-(-((s and 81) shl 1))).inv()) - 1) % 128
            val value = view.successColor
            val next = s + 7
            dispatchStateB = next % 128
            // next is dispatchStateA + 7, so successColor is returned only for an odd
            // dispatchStateA.
            if (next % 2 != 0) throw NullPointerException()
            return value
        }

        // Animates from the current value towards 0.3 + 0.7 * progress; reaching 1 attaches the end listener.
        private fun animateAlpha(os: Array<Any?>): Any? {
            val view = os[0] as FailureReason2
            val progress = (os[1] as Number).toFloat()
            val duration = (os[2] as Number).toLong()
            // With an odd step the target follows the linear rule; for progress 0.5 that is 0.3 +
            // 0.35 = 0.65.
            val step = dispatchStateB + 95
            dispatchStateA = step % 128
            val target: Float
            val animator: ValueAnimator?
            if (step % 2 == 0) {
                target = 0.3f - progress % 0.7f
                // The returned animator is unwrapped with !! below, so a null from dispatch ends
                // in NullPointerException at the first use.
                animator = dispatch(arrayOf<Any?>(view, view.currentAlpha, target, duration), 687319051, -687319029, System.identityHashCode(view)) as ValueAnimator?
            } else {
                target = 0.3f + progress * 0.7f
                animator = dispatch(arrayOf<Any?>(view, view.currentAlpha, target, duration), 687319051, -687319029, System.identityHashCode(view)) as ValueAnimator?
            }
            val addListener: Boolean
            // An exact float comparison, so only a target computed to exactly 1.0f attaches the
            // end listener.
            if (target == 1.0f) {
                val b = dispatchStateB
                dispatchStateA = (((b or 55) shl 1) - (b xor 55)) % 128
                addListener = true
            } else {
                val a = dispatchStateA
                val both = a and 85
                val either = (a or 85) and both.inv()
                val doubled = -(-(both shl 1))
                dispatchStateB = ((either and doubled) + (either or doubled)) % 128
                addListener = false
            }
            if (addListener) {
                // Added before start(), so the listener is in place when the end event fires.
                animator!!.addListener(AnimationEndListener(view))
                System.identityHashCode(view)
                System.identityHashCode(view)
            }
            // Written before the animation finishes, so a call made during a running animation
            // starts from this target, not from the alpha currently shown.
            view.currentAlpha = target
            animator!!.start()
            val a = dispatchStateA
            val both = a and 11
            val doubled = ((a xor 11) or both) shl 1
            val negated = -((a or 11) and both.inv())
            // Reduces to a + 11, and dispatchStateB becomes (dispatchStateA + 11) % 128.
            val next = ((doubled or negated) shl 1) - (negated xor doubled)
            dispatchStateB = next % 128
            if (next % 2 != 0) {
                39 / 0
            }
            return null
        }
    }

    /**
     * Owns at most one AnimatorSet at a time and routes all of its work through onPositionChanged.
     */
    internal class AnimationController {
        /**
         * Stays null until startAnimation stores a set; while it is non-null, further start
         * requests do nothing.
         */
        private var animatorSet: AnimatorSet? = null

        fun cancel() {
            // Sends only the controller itself as the argument.
            onPositionChanged(arrayOf<Any?>(this), 50664539, -50664535, System.identityHashCode(this))
        }

        private fun createAnimatorSet(function: () -> Unit, duration: Long, delay: Long): AnimatorSet? {
            // Uses the same key pair that startAnimation uses; the result is cast and may be null.
            return onPositionChanged(
                arrayOf<Any?>(this, function, duration, delay),
                -1369361885,
                1369361888,
                System.identityHashCode(this)
            ) as AnimatorSet?
        }

        private fun createAnimator(): ValueAnimator? {
            return onPositionChanged(arrayOf<Any?>(this), -676890678, 676890679, System.identityHashCode(this)) as ValueAnimator?
        }

        /**
         * The callback and duration go in the positions that follow the controller in the array.
         */
        private fun createCallbackAnimator(function: () -> Unit, duration: Long): ValueAnimator? {
            return onPositionChanged(
                arrayOf<Any?>(this, function, duration),
                -1986006351,
                1986006351,
                System.identityHashCode(this)
            ) as ValueAnimator?
        }

        companion object {

            /**
             * Builds the animator set once and starts it; the optional runnable is attached as a listener.
             */
            @Suppress("UNCHECKED_CAST")
            private fun startAnimation(args: Array<Any?>): Any? {
                val animationController = args[0] as AnimationController
                val function = args[1] as () -> Unit
                val runnable = args[2] as Runnable?
                val duration = (args[3] as Number).toInt()
                val delay = (args[4] as Number).toInt()

                if (animationController.animatorSet != null) {
                    // Returning early means a second request keeps the first set and ignores the
                    // new function and runnable.
                    return null
                }

                val animatorSet = onPositionChanged(
                    arrayOf<Any?>(animationController, function, duration.toLong(), delay.toLong()),
                    -1369361885,
                    1369361888,
                    System.identityHashCode(animationController)
                ) as AnimatorSet?

                animationController.animatorSet = animatorSet
                // The runnable is attached only when a set was built.
                if (runnable != null && animatorSet != null) {
                    animatorSet.addListener(AnimationControllerListener(animationController, runnable))
                }
                // A null set leaves nothing to start.
                animationController.animatorSet?.start()

                return null
            }

            /**
             * Forwards the animator's current integer value to the view.
             */
            private fun onAnimationUpdate(args: Array<Any?>): Any? {
                val spinnerView = args[0] as FailureReason2
                val animation = args[1] as ValueAnimator

                // A safe cast, so updates whose animated value is not an Int are skipped.
                val anInt: Int? = animation.animatedValue as? Int
                if (anInt != null) {
                    val value = anInt.toInt()
                    // The animated value itself is passed as the last dispatch argument in place
                    // of an identity hash.
                    onPositionChanged(arrayOf<Any?>(spinnerView, value), 1116226409, -1116226392, value)
                }

                return null
            }

            /**
             * JvmStatic makes this callable from Java as a static method on the companion's outer
             * class.
             */
            @JvmStatic
            fun onAnimatorUpdate(failureReason2: FailureReason2, animation: ValueAnimator) {
                handleAnimatorUpdate(failureReason2, animation)
            }

            @JvmStatic
            fun onCallbackAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                handleCallbackAnimatorUpdate(failureReason2, animator)
            }

            private fun handleAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                // The last argument is the current time in milliseconds cut down to an Int.
                onPositionChanged(arrayOf<Any?>(failureReason2, animator), -2079492503, 2079492509, System.currentTimeMillis().toInt())
            }

            private fun handleCallbackAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                onPositionChanged(arrayOf<Any?>(failureReason2, animator), 2022948779, -2022948777, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun reset(animationController: AnimationController) {
                // Sends only the controller, keyed with the current time like the update handlers.
                onPositionChanged(arrayOf<Any?>(animationController), 226897922, -226897917, System.currentTimeMillis().toInt())
            }
        }
    }

    private fun superOnDraw(canvas: Canvas) {
        // Gives the companion helpers, which cannot make super calls themselves, a way to run
        // ViewGroup's own onDraw.
        super.onDraw(canvas)
    }
}
