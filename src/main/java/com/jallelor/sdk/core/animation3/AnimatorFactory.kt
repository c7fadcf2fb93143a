/*
 * Builds ready-made ValueAnimators that pass each animated value to a caller's callback. The float
 * variants share one private builder, which applies repeat settings only when a repeat is asked
 * for. The arc animator adds an interpolator and a repeat listener on top of that builder. The
 * returned animators are not started here, so the caller must start them.
 */
package com.jallelor.sdk.core.animation3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.sqrt

object AnimatorFactory {

    private fun buildFloatAnimator(
        from: Float,
        to: Float,
        duration: Long,
        repeatCount: Int = 0,
        repeatMode: Int = ValueAnimator.RESTART,
        onUpdate: (Float) -> Unit
    ): ValueAnimator {
        return ValueAnimator.ofFloat(from, to).apply {
            setDuration(duration)
            // Repeat fields are set only for positive counts or INFINITE (-1). A zero or any other
            // negative count keeps the animator's defaults, and repeatMode is then ignored.
            if (repeatCount > 0 || repeatCount == ValueAnimator.INFINITE) {
                this.repeatCount = repeatCount
                this.repeatMode = repeatMode
            }
            addUpdateListener { animator -> onUpdate(animator.animatedValue as Float) }
        }
    }

    fun createRepeatingFloatAnimator(
        from: Float,
        to: Float,
        duration: Long,
        repeatCount: Int = 0,
        repeatMode: Int = ValueAnimator.RESTART,
        onUpdate: (Float) -> Unit
    ): ValueAnimator {
        return buildFloatAnimator(from, to, duration, repeatCount, repeatMode, onUpdate)
    }

    fun createFloatAnimator(from: Float, to: Float, duration: Long, onUpdate: (Float) -> Unit): ValueAnimator {
        return buildFloatAnimator(from, to, duration, onUpdate = onUpdate)
    }

    fun createIntAnimator(onUpdate: (Int) -> Unit): ValueAnimator {
        // Counts down from 180 to 0 over 200 ms with the default interpolator.
        return ValueAnimator.ofInt(180, 0).apply {
            setDuration(200)
            addUpdateListener { animation ->
                onUpdate(animation.animatedValue as Int)
            }
        }
    }

    fun createIntUpdateAnimator(from: Int, to: Int, onUpdate: (Int) -> Unit): ValueAnimator {
        // ofArgb blends each colour channel separately, so from and to act as packed ARGB colours
        // rather than plain integers.
        val animator = ValueAnimator.ofArgb(from, to).setDuration(200)
        animator.addUpdateListener { valueAnimator ->
            onUpdate(valueAnimator.animatedValue as Int)
        }
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        return animator
    }

    fun createArcAnimator(onUpdate: (PointF) -> Unit): ValueAnimator {
        val radius = 6f
        // Captured by the repeat listener, which flips it so each pass draws on the opposite side.
        var lrSign = 1f
        // Count 2 with mode 2 (REVERSE) gives three passes: y runs 6 to -6, back to 6, then to -6.
        // x = sqrt(36 - y²) traces a half circle, so y=0 gives x=6.
        return buildFloatAnimator(radius, -radius, 2000, 2, 2) { y ->
            val x = sqrt(radius * radius - y * y)
            onUpdate(PointF(lrSign * x, y))
        }.apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                // Mirrors the arc horizontally on every repeat.
                override fun onAnimationRepeat(animation: Animator) {
                    lrSign *= -1
                }
            })
        }
    }
}
