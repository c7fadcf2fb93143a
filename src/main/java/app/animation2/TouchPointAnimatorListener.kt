/*
 * Resets the ranges of two translation animators each time the animation starts, so the ranges
 * reflect the content view's state at that moment.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import com.pelmelin.core.animations.AnimatableObject

class TouchPointAnimatorListener(
    val document: AnimatableObject,
    val animatorX: ObjectAnimator,
    val animatorY: ObjectAnimator,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        val translationX = document.touchPoint.translationX
        val translationY = document.touchPoint.translationY
        // X runs from the content's current translationX to the touch point's translationX,
        // negated unless |rotationY| is strictly between 90 and 270. With a touch translation of
        // 30, rotationY 180 targets 30 and rotationY 0 targets −30. Y works the same way using
        // rotationX.
        animatorX.setFloatValues(
            *floatArrayOf(
                document.contentView.translationX, if (Math.abs(document.contentView.rotationY) > 90.0f &&
                    Math.abs(document.contentView.rotationY) < 270.0f
                ) translationX else -translationX
            )
        )
        animatorY.setFloatValues(
            *floatArrayOf(
                document.contentView.translationY, if (Math.abs(document.contentView.rotationX) > 90.0f &&
                    Math.abs(document.contentView.rotationX) < 270.0f
                ) translationY else -translationY
            )
        )
    }
}
