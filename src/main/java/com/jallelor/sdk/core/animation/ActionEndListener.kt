/*
 * When an animator ends, this runs the end steps for an AnimatedViewGroup.AnimationRunner in a
 * fixed order: first the inherited end handling, then the runner's finished notification, then the
 * caller's Runnable. onAnimationEnd packs the listener and the animator into an array. The static
 * dispatch ignores its integer arguments and passes that array to runOnEnd. runOnEnd steps two
 * counters that all instances share, and their parity decides whether it returns null or throws
 * NullPointerException once the steps are done.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator

class ActionEndListener(
    private val holder: AnimatedViewGroup.AnimationRunner,
    private val action: Runnable
) :
    BaseAnimatorListener() {

    override fun onAnimationEnd(animator: Animator) {
        dispatch(
            arrayOf(
                this,
                animator,
            ), 128929929, -128929929, System.identityHashCode(this)
        )
    }

    /**
     * The companion cannot call super, so runOnEnd reaches the inherited onAnimationEnd through
     * this instance method.
     */
    private fun superOnAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
    }

    companion object {
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        private fun runOnEnd(args: Array<Any?>): Any? {
            val listener = args[0] as ActionEndListener
            val animator = args[1] as Animator
            val next = flagSlot + 41
            flagCounter = next % 128
            if (next % 2 != 0) {
                listener.superOnAnimationEnd(animator)
                AnimatedViewGroup.AnimationRunner.onAnimationFinished(listener.holder)
                listener.action.run()
                val counter = flagCounter
                // This expression equals counter + 0x75. On the first call flagSlot is 0, so next
                // is 41, which is odd, and flagCounter becomes 41. Then after is 158, flagSlot
                // becomes 30, and because 158 is even the method returns null.
                val after = (counter xor 0x75) + ((counter and 0x75) shl 1)
                flagSlot = after % 128
                if (after % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }
            listener.superOnAnimationEnd(animator)
            AnimatedViewGroup.AnimationRunner.onAnimationFinished(listener.holder)
            listener.action.run()
            throw NullPointerException()
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = runOnEnd(args)
    }
}
