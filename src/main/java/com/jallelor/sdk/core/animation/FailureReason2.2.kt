package com.jallelor.sdk.core.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup

internal class FailureReason2 internal constructor(context: Context) : ViewGroup(context) {

    companion object

    internal class AnimationController {
        private var animatorSet: AnimatorSet? = null

        fun cancel() {
            onPositionChanged(arrayOf<Any?>(this), 50664539, -50664535, System.identityHashCode(this))
        }

        private fun createAnimatorSet(function: () -> Unit, duration: Long, delay: Long): AnimatorSet? {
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

                // An existing set means the animation was already started, so later calls neither
                // restart it nor add a second listener.
                if (animationController.animatorSet != null) {
                    return null
                }

                // This call matches createAnimatorSet, with the same arguments and codes.
                val animatorSet = onPositionChanged(
                    arrayOf<Any?>(animationController, function, duration.toLong(), delay.toLong()),
                    -1369361885,
                    1369361888,
                    System.identityHashCode(animationController)
                ) as AnimatorSet?

                animationController.animatorSet = animatorSet
                // The runnable is attached only when both it and the set exist.
                if (runnable != null && animatorSet != null) {
                    animatorSet.addListener(AnimationControllerListener(animationController, runnable))
                }
                // If the set came back null, nothing starts and the field stays null, so a later
                // call builds it again.
                animationController.animatorSet?.start()

                return null
            }

            /**
             * Forwards the animator's current integer value to the view.
             */
            private fun onAnimationUpdate(args: Array<Any?>): Any? {
                val spinnerView = args[0] as FailureReason2
                val animation = args[1] as ValueAnimator

                // Animated values that are not Int, such as Float, are skipped without error.
                val anInt: Int? = animation.animatedValue as? Int
                if (anInt != null) {
                    val value = anInt.toInt()
                    // The animated value is passed both in the array and as the last argument.
                    onPositionChanged(arrayOf<Any?>(spinnerView, value), 1116226409, -1116226392, value)
                }

                return null
            }

            @JvmStatic
            fun onAnimatorUpdate(failureReason2: FailureReason2, animation: ValueAnimator) {
                handleAnimatorUpdate(failureReason2, animation)
            }

            @JvmStatic
            fun onCallbackAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                handleCallbackAnimatorUpdate(failureReason2, animator)
            }

            private fun handleAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                // Only the low 32 bits of the current time are passed, as a wrapping Int.
                onPositionChanged(arrayOf<Any?>(failureReason2, animator), -2079492503, 2079492509, System.currentTimeMillis().toInt())
            }

            private fun handleCallbackAnimatorUpdate(failureReason2: FailureReason2, animator: ValueAnimator) {
                onPositionChanged(arrayOf<Any?>(failureReason2, animator), 2022948779, -2022948777, System.currentTimeMillis().toInt())
            }

            @JvmStatic
            fun reset(animationController: AnimationController) {
                onPositionChanged(arrayOf<Any?>(animationController), 226897922, -226897917, System.currentTimeMillis().toInt())
            }
        }
    }

    /**
     * Calls the ViewGroup implementation directly, skipping any onDraw override in this class.
     */
    private fun superOnDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
