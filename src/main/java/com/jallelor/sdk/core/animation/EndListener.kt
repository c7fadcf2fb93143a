/*
 * When an animator ends, this hands its AnimatedViewGroup to AnimatedViewGroup.companion with a
 * fixed key pair. onAnimationEnd forwards to dispatch, and dispatch calls runOnEnd whatever
 * integers it gets. runOnEnd makes the same companion call on both branches. Parity of the shared
 * counters decides whether it then returns null or throws NullPointerException.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class EndListener(private val view: AnimatedViewGroup) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        dispatch(
            arrayOf(
                this,
                animator,
            ), -437333134, 437333134, System.identityHashCode(this)
        )
    }

    companion object {
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        private fun runOnEnd(args: Array<Any?>): Any? {
            val listener = args[0] as EndListener
            val animator = args[1] as Animator
            val counter = flagSlot
            val common = counter and 0x5d
            val mixed = (counter or 0x5d) and common.inv()
            val carry = common shl 1
            // This sum equals counter + 93. Starting from flagSlot 0 the result is 93, which is
            // odd, so the call to the companion is followed by return null.
            val next = (mixed and carry) + (carry or mixed)
            flagCounter = next % 128
            if (next % 2 == 0) {
                // The fourth argument is the current time truncated to Int, so it differs from
                // call to call.
                AnimatedViewGroup.companion(
                    arrayOf(
                        listener.view,
                    ), 1531383605, -1531383593, System.currentTimeMillis().toInt()
                )
                throw NullPointerException()
            }
            AnimatedViewGroup.companion(
                arrayOf(
                    listener.view,
                ), 1531383605, -1531383593, System.currentTimeMillis().toInt()
            )
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            return runOnEnd(args)
        }
    }
}
