/*
 * When an animator starts, this runs a caller's start callback and then prepares an
 * AnimatedViewGroup's Paint. onAnimationStart forwards to dispatch, which ignores its integers and
 * calls runOnStart. runOnStart calls onStart, gets a Paint through AnimatedViewGroup.companion,
 * sets its style to FILL_AND_STROKE, and then makes a second companion call with the view. Both
 * branches do the same work. The parity of the shared counters only decides between returning null
 * and throwing NullPointerException.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Paint

class StartListener(private val onStart: () -> Unit, private val view: AnimatedViewGroup) :
    AnimatorListenerAdapter() {
    override fun onAnimationStart(animator: Animator) {
        dispatch(
            arrayOf(
                this,
                animator,
            ), -1557997254, 1557997254, System.identityHashCode(this)
        )
    }

    companion object {
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        private fun runOnStart(args: Array<Any?>): Any? {
            val listener = args[0] as StartListener
            val animator = args[1] as Animator
            val counter = flagCounter
            // This sum equals counter + 115. Starting from flagCounter 1, next is 116, which is
            // even, so null is returned.
            val next = (counter and 0x73) + (counter or 0x73)
            flagSlot = next % 128
            if (next % 2 == 0) {
                // onStart runs before the Paint style is set, so the callback sees the style as it
                // was before this start.
                listener.onStart()
                (AnimatedViewGroup.companion(
                    arrayOf(
                        listener.view,
                    ), 1891461921, -1891461914, System.currentTimeMillis().toInt()
                ) as Paint).style =
                    Paint.Style.FILL_AND_STROKE
                // This call's result is discarded. It is made only after the style change, which
                // fixes the order of the two companion calls.
                AnimatedViewGroup.companion(
                    arrayOf(
                        listener.view,
                    ), -177652893, 177652916, System.currentTimeMillis().toInt()
                )
                return null
            }
            listener.onStart()
            (AnimatedViewGroup.companion(
                arrayOf(
                    listener.view,
                ), 1891461921, -1891461914, System.currentTimeMillis().toInt()
            ) as Paint).style =
                Paint.Style.FILL_AND_STROKE
            // This repeats the same second companion call on the odd-parity branch, before the
            // throw.
            AnimatedViewGroup.companion(
                arrayOf(
                    listener.view,
                ), -177652893, 177652916, System.currentTimeMillis().toInt()
            )
            throw NullPointerException()
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = runOnStart(args)
    }
}
