/*
 * Routes animator callbacks to an owner whose type is chosen by kind, casting owner to match, so a
 * mismatched pair throws ClassCastException at the first callback. Kind 2 shows two highlight
 * views while running, and the other kinds act only when the animation ends.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.animation3.PhoneAnimation
import callback.FinishCallback
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.pelmelin.core.animations.AnimatableOpenablePassport
import playback.AnimationController

class AnimationCallbackListener(
    val owner: Any,
    val kind: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            2 -> {
                owner as PhoneAnimation
                owner.highlightOne.visibility = View.VISIBLE
                owner.highlightTwo.visibility = View.VISIBLE
            }

            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            2 -> {
                owner as PhoneAnimation
                owner.highlightOne.visibility = View.INVISIBLE
                owner.highlightTwo.visibility = View.INVISIBLE
            }

            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            // Kind 0 sets the touch point's pivot to half its width on both axes, so a width of 48
            // gives a pivot of (24, 24).
            0 -> {
                owner as AnimatableOpenablePassport
                owner.touchPoint.pivotX = owner.touchPointWidth / 2f
                owner.touchPoint.pivotY = owner.touchPointWidth / 2f
            }

            1 -> {
                (owner as FinishCallback).onFinish()
                // Removing the listener after onFinish means the callback fires only once, even if
                // the same animator is started again.
                animation.removeListener(this)
            }

            2 -> {
                owner as PhoneAnimation
                owner.highlightOne.visibility = View.INVISIBLE
                owner.highlightTwo.visibility = View.INVISIBLE
            }

            3 -> (owner as HideBottomViewOnScrollBehavior<*>).h = null
            else -> {
                owner as AnimationController
                owner.prepare()
                owner.animator.start()
            }
        }
    }
}
