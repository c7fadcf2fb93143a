/*
 * Depending on which constructor set kind, either sets flip and slide animator ranges at start or
 * closes a fragment's view transition at end. The untyped fields change meaning with kind, so each
 * branch casts them back to the types its constructor stored. Start values are read when the
 * animation begins, not at construction.
 */
package app.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Q0_2
import androidx.fragment.app.S0_2
import com.pelmelin.core.animations.AnimatableObject

class TransitionAnimatorListener : AnimatorListenerAdapter {
    /**
     * Selects the branch: 0 is the flip, 1 the slide and 2 the fragment transition. Only the
     * constructors set it.
     */
    val kind: Int
    val owner: Any
    val first: Any
    val second: Any
    val third: Any
    /**
     * Reverses the rotation direction in kind 0, halves the slide in kind 1 and gates the
     * operation effect call in kind 2.
     */
    val reversed: Boolean

    constructor(
        animator: ObjectAnimator,
        owner: AnimatableObject,
        animator1: ObjectAnimator,
        animator2: ObjectAnimator,
        reversed: Boolean,
    ) : super() {
        this.kind = 0
        this.first = animator
        this.owner = owner
        this.second = animator1
        this.third = animator2
        this.reversed = reversed
    }

    constructor(
        owner: AnimatableObject,
        otherObject: AnimatableObject,
        reversed: Boolean,
        animator: ObjectAnimator,
        animator1: ObjectAnimator,
    ) : super() {
        this.kind = 1
        this.owner = owner
        this.third = otherObject
        this.reversed = reversed
        this.first = animator
        this.second = animator1
    }

    constructor(
        group: ViewGroup,
        view: View,
        reversed: Boolean,
        operation: Q0_2,
        fragment: androidx.fragment.app.i_2,
    ) : super() {
        this.kind = 2
        this.first = group
        this.second = view
        this.reversed = reversed
        this.third = operation
        this.owner = fragment
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            0 -> {
                owner as AnimatableObject
                first as ObjectAnimator
                // The front image and touch point elevations each swing from e to −e, so a front
                // image at elevation 8 ends at −8.
                first.setFloatValues(
                    *floatArrayOf(owner.frontImage.elevation, -owner.frontImage.elevation)
                )
                second as ObjectAnimator
                second.setFloatValues(
                    *floatArrayOf(
                        owner.touchPoint.elevation,
                        -owner.touchPoint.elevation
                    )
                )
                // Without reversed the rotation is −180, and with it +180, so rotationY 0 goes to
                // −180 or to 180.
                val targetRotation = (owner.contentView.rotationY + (
                        if (reversed) 180.0f else -180.0f
                        ))
                third as ObjectAnimator
                third.setFloatValues(*floatArrayOf(owner.contentView.rotationY, targetRotation))
            }

            1 -> {
                owner as AnimatableObject
                // Each offset is half the gap between the two touch centres, so an own centre of
                // 100 and another of 300 give an offset of 100.
                val offsetToCenterX = (owner.touchCenterX + (third as AnimatableObject).touchCenterX) / 2.0f - owner.touchCenterX
                val offsetToCenterY = (owner.touchCenterY + (third as AnimatableObject).touchCenterY) / 2.0f - owner.touchCenterY
                // Without reversed the translation moves by twice the offset, the full gap of 200
                // in that example. With reversed it moves by the offset alone, 100.
                val targetX = (owner.contentView.translationX + (if (reversed) 1.0f else 2.0f) * offsetToCenterX)
                val targetY = owner.contentView.translationY + (if (reversed) 1.0f else 2.0f) * offsetToCenterY
                first as ObjectAnimator
                first.setFloatValues(
                    *floatArrayOf(owner.contentView.translationX, targetX)
                )
                second as ObjectAnimator
                second.setFloatValues(
                    *floatArrayOf(owner.contentView.translationY, targetY)
                )
            }

            else -> super.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {

        when (kind) {
            2 -> {
                val group = first as ViewGroup
                val container = second as View
                // Closes the group's view transition for the container before the operation is
                // handled.
                group.endViewTransition(container)
                val operation = third as Q0_2
                val effect: S0_2 = operation.a
                // The operation's effect is called with container and group only when reversed is
                // true.
                if (reversed) {
                    effect.a(container, group)
                }
                val fragmentOwner = owner as androidx.fragment.app.i_2
                fragmentOwner.c.a.c(fragmentOwner)
                // The verbose message is written only when FragmentManager.c0(2) returns true.
                if (FragmentManager.c0(2)) {
                    Log.v(
                        "FragmentManager",
                        "Animator from operation $operation has ended."
                    )
                }
            }

            else -> super.onAnimationEnd(animation)
        }
    }
}
