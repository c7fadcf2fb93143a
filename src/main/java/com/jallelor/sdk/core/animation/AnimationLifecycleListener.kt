/*
 * Drives a ValueAnimator held by an AnimationController2 host from another animator's start and
 * cancel events. Both callbacks pass themselves and the animator to the static dispatch, which
 * picks a handler from its int arguments. A cancel event goes to startAnimation, which hands the
 * host a ValueAnimator obtained with valueHolder.a and then starts the host's animator. A start
 * event goes to finishAnimation, which cancels the host's animator.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import kotlin.jvm.internal.C_2

class AnimationLifecycleListener(
    private val host: FailureReason2.AnimationController2,
    private val valueHolder: C_2,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(it: Animator) {
        dispatch(arrayOf(this, it), -1512559886, 1512559886, System.identityHashCode(this));
    }

    override fun onAnimationStart(it: Animator) {
        dispatch(arrayOf(this, it), 57637726, -57637725, System.identityHashCode(this));
    }

    companion object {
        fun dispatch(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
            // Algebraically the selector reduces to i + i1, and i2 drops out. Start gives 57637726
            // + -57637725 = 1, so it takes the else branch; cancel gives -1512559886 + 1512559886
            // = 0, so it runs startAnimation.
            val notI1 = i1.inv()
            val notI2 = i2.inv()
            // The selector evaluates to 1 only for the onAnimationStart arguments
            val cond0: Boolean =
                ((i or i1 or i2).inv() or ((i.inv() or notI1).inv() or (notI1 or notI2).inv())) * 676 +
                        (((notI1 or i).inv() or (notI2 or i).inv()) * 676 +
                                ((i or i2 or notI1) * -676 + (i1 * -675 + i * 677))) != 1
            if (cond0) {
                val d: AnimationLifecycleListener = os[0] as AnimationLifecycleListener
                d.startAnimation(os)
            } else {
                val d: AnimationLifecycleListener = os[0] as AnimationLifecycleListener
                d.finishAnimation(os)
            }
            return null
        }
    }

    private fun finishAnimation(os: Array<Any?>): Any? {
        val animator: Animator = os[1] as Animator
        // AnimatorListenerAdapter's onAnimationStart has an empty body, so only the cancel below
        // has an effect; a null result from the host skips the cancel.
        super.onAnimationStart(animator)
        (FailureReason2.AnimationController2.dispatch(
            arrayOf(host),
            -1990088309,
            1990088324,
            System.currentTimeMillis().toInt()
        ) as ValueAnimator?)?.cancel()
        return null
    }

    private fun startAnimation(os: Array<Any?>): Any? {
        val animator: Animator = os[1] as Animator
        // The inner call's result, cast to a ValueAnimator that may be null, is passed with host
        // to the outer call. The fetch and start below run afterwards, so they read the host as
        // that call left it.
        FailureReason2.AnimationController2.dispatch(
            arrayOf(
                host,
                FailureReason2.AnimationController2.dispatch(
                    arrayOf(host, valueHolder.a),
                    -812985860,
                    812985873,
                    System.currentTimeMillis().toInt()
                ) as ValueAnimator?
            ), -747954130, 747954136, System.currentTimeMillis().toInt()
        ) as Any?
        (FailureReason2.AnimationController2.dispatch(
            arrayOf(host),
            -1990088309,
            1990088324,
            System.currentTimeMillis().toInt()
        ) as ValueAnimator?)?.start()
        return null
    }
}
