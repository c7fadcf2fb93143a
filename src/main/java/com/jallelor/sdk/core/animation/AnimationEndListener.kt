/*
 * Relays an animator's end event to a FailureReason2 host by calling FailureReason2.dispatch with
 * that host and the flag false.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener constructor(private val host: FailureReason2) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(it: Animator) {
        dispatch(arrayOf(this, it), -1807543772, 1807543772, System.identityHashCode(this))
    }

    companion object {
        /**
         * Only os[0] is read to find the host, and the int arguments do not change the path, so
         * every end event makes the same call.
         */
        fun dispatch(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
            val d = os[0] as AnimationEndListener
            val animator = os[1] as Animator
            FailureReason2.dispatch(
                arrayOf(
                    d.host,
                    false
                ), -1795902308, 1795902335, System.currentTimeMillis().toInt()
            )
            return null
        }
    }
}
