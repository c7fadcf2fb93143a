/*
 * This sets the alpha of an AnimatedViewGroup from an animated value. invoke, which comes from
 * Function1, and updateAlpha both pack the lambda with one argument and call the static dispatch.
 * dispatch evaluates an integer expression of a, b and c and calls applyAlpha unless the result is
 * exactly 1, otherwise dispatchFloat. dispatchFloat converts the value to Float and calls dispatch
 * again with updateAlpha's key pair. Two companion counters that all instances share advance on
 * each step.
 */
package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Lambda

internal class AlphaUpdateLambda(private val view: AnimatedViewGroup) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return dispatch(
            arrayOf(
                this,
                p1,
            ), 140104757, -140104756, System.identityHashCode(this)
        )
    }

    fun updateAlpha(alpha: Float) {
        dispatch(
            arrayOf(
                this,
                alpha,
            ), 573096355, -573096355, System.identityHashCode(this)
        )
    }

    companion object {
        // Parity counters; depending on their state a step ends in a NullPointerException.
        private var flagCounter: Int = 1
        private var flagSlot: Int = 0

        private fun applyAlpha(args: Array<Any?>): Any? {
            val lambda = args[0] as AlphaUpdateLambda
            // Any boxed Number is accepted, so Int or Double values are also converted. Any other
            // type throws ClassCastException.
            val alpha = (args[1] as Number).toFloat()
            val counter = flagCounter
            val common = counter and 0x4f
            val mixed = (counter xor 0x4f) or common
            // common + (counter or 0x4f) equals counter + 79. Starting from flagCounter 1, next is
            // 80, which is even, so the alpha is set and null is returned.
            val next = (common and mixed) + (mixed or common)
            flagSlot = next % 128
            if (next % 2 != 0) {
                lambda.view.setAlpha(alpha)
                throw NullPointerException()
            }
            lambda.view.setAlpha(alpha)
            return null
        }

        private fun dispatchFloat(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            val lambda = args[0] as AlphaUpdateLambda
            forwarded[0] = lambda
            val value = args[1]
            val counter = flagSlot
            val mixed = counter xor 0x39
            val carry = (counter and 0x39) shl 1
            // mixed + carry equals counter + 57. With flagSlot at 0 the result is 57 and parity is
            // 1, so the second call to dispatch runs and Unit is returned.
            val next = (mixed and carry) + (carry or mixed)
            flagCounter = next % 128
            val parity = next % 2
            forwarded[1] = (value as Number).toFloat()
            val identityHashCode = System.identityHashCode(lambda)
            if (parity == 0) {
                dispatch(forwarded, 573096355, -573096355, identityHashCode)
                throw NullPointerException()
            }
            dispatch(forwarded, 573096355, -573096355, identityHashCode)
            val current = flagCounter
            val common = current and 0x67
            val combined = current or 0x67
            flagSlot = ((common and combined) + (combined or common)) % 128
            // On this path invoke returns Unit. The applyAlpha path returns null instead.
            return Unit
        }

        // Selects the handler from the key arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            val notB = b.inv()
            val notC = c.inv()
            if (((a or b).inv() or (c or notB).inv()) * 49
                + (((a.inv() or notC).inv() or notB or (a or c).inv()) * -49
                + (((notB or notC).inv() or (notB or a).inv()) * 98 + (b * -97 + a * 50))) != 1
            ) {
                return applyAlpha(args)
            }
            return dispatchFloat(args)
        }
    }
}
