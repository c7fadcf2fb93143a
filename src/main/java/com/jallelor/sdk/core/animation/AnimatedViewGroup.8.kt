package com.jallelor.sdk.core.animation

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

class AnimatedViewGroup @JvmOverloads constructor(context: Context) : ViewGroup(context) {

    companion object

    // Builds the view's animators: a colour change, then a scale-up of the path shape
    // that runs together with the owner's own animator.
    inner class AnimationController(private val owner: AnimatedViewGroup) {
        private var animatorSet: AnimatorSet? = null

        fun startAnimation(onEnd: () -> Unit, endAction: Runnable?, delay: Int, duration: Int) {
            playAnimation(onEnd, endAction, delay, duration)
        }

        private fun createControlAnimator(onEnd: () -> Unit, duration: Long): ValueAnimator {
            val controlAnimator = ValueAnimator.ofFloat(1f, 2f)
                .setDuration(duration)
                .apply {
                    interpolator = AccelerateInterpolator()
                    addListener(StartListener(onEnd, owner))
                    addUpdateListener { animator ->
                        val scale = animator.animatedValue as? Float
                        // Non-Float values are skipped. At scale 2 the offset is (-150, -200),
                        // half the added width and height.
                        if (scale != null) {
                            // Offset keeps the 300 x 400 shape centred while it scales
                            owner.pathShape.setOffset((300f - scale * 300f) / 2f, (400f - scale * 400f) / 2f)
                            owner.pathShape.setScale(scale)
                            owner.invalidate()
                        }
                    }
                }
            return controlAnimator
        }

        private fun createColorAnimator(): ValueAnimator {
            val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), owner.startColor, owner.endColor)
                .setDuration(200).apply {
                    // ArgbEvaluator yields a packed ARGB Int, so the cast holds while both colours
                    // are Ints.
                    addUpdateListener { animation -> owner.setBackgroundColor(animation.animatedValue as Int)}
                }
            return colorAnimator
        }

        private fun createAnimatorSet(onEnd: () -> Unit, duration: Long, delay: Long): AnimatorSet {
            val colorAnimator = createColorAnimator()
            val controlAnimator = createControlAnimator(onEnd, duration)
            val ownerAnimator = owner.createAnimator(duration)

            return AnimatorSet().apply {
                startDelay = delay
                // The 200 ms colour change finishes before the scale-up starts, and the set's
                // start delay comes before both.
                play(colorAnimator).before(controlAnimator)
                // The scale-up and the owner's animator start together and share one duration.
                play(controlAnimator).with(ownerAnimator)
            }
        }

        fun cancelAnimator() {
            animatorSet?.cancel()
        }

        fun clearAnimator() {
            // Drops the reference without cancelling, so a running set keeps going unless
            // cancelAnimator ran first.
            animatorSet = null
        }
    }
}
