/*
 * Starts a host's animator when another animator ends, unless a Boolean check on the host says to
 * skip. onAnimationEnd forwards to the static dispatch, which asks the host for the flag and
 * returns early when it is true. Otherwise it fetches an Animator from the host, starts it, and
 * makes one more host call whose result is dropped.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class DeferredAnimationStarter constructor(private val host: FailureReason2.AnimationController2) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(it: Animator) {
        dispatch(arrayOf(this, it), -221594057, 221594057, System.identityHashCode(this))
    }

    companion object {
        fun dispatch(os: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
            val d = os[0] as DeferredAnimationStarter
            val animator = os[1] as Animator
            // A true result skips both the start and the follow-up call.
            if (FailureReason2.AnimationController2.dispatch(
                    arrayOf(d.host),
                    1678459575,
                    -1678459564,
                    System.currentTimeMillis().toInt()
                ) as Boolean
            ) return null
            (FailureReason2.AnimationController2.dispatch(
                arrayOf(d.host),
                -111183976,
                111183978,
                System.currentTimeMillis().toInt()
            ) as Animator).start()
            FailureReason2.AnimationController2.dispatch(
                arrayOf(d.host),
                -1955311045,
                1955311045,
                System.currentTimeMillis().toInt()
            ) as Any?
            return null
        }
    }
}
