/*
 * Passes a float value to a FailureReason2 through FailureReason2.dispatch. setValue and invoke
 * wrap the receiver and value and call the static dispatch, which routes either to invokeValue or
 * to applyValue. invokeValue converts the argument to Float and re-enters dispatch with the
 * setValue keys; applyValue hands the view and the float on. The companion fields seed and counter
 * are shared by all instances and rewritten on each pass, and the parity of the value computed
 * from counter picks the branch taken in both helpers.
 */
package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Lambda

internal class OffsetUpdater(
    private val view: FailureReason2
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Unlike the integer updater, noise here is the identity hash of this rather than the value.
     */
    fun setValue(value: Float) {
        dispatch(arrayOf<Any?>(this, value), -1022557830, 1022557831, System.identityHashCode(this))
    }

    /**
     * Accepts any Number; toFloat turns an Int 3 into 3.0f, while null or a non-Number fails in
     * the cast.
     */
    override fun invoke(value: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, value), 418951303, -418951303, System.identityHashCode(this))
    }

    companion object {
        private var seed: Int = 1
        private var counter: Int = 0

        private fun invokeValue(args: Array<Any?>): Any? {
            val forwardArgs = arrayOfNulls<Any>(2)
            val updater = args[0] as OffsetUpdater
            forwardArgs[0] = updater
            val value = args[1]
            val current = counter
            // Since (a and b) + (a or b) equals a + b, next is counter + 125, e.g. counter 0 gives
            // 125, odd, so the call returns Unit.
            val next = (current and 0x7e) + (current or 0x7e) - 1
            seed = next % 128
            val parity = next % 2
            // Conversion happens after seed is written, so a bad argument throws with seed already
            // changed.
            forwardArgs[1] = (value as Number).toFloat()
            val identityHashCode = System.identityHashCode(updater)
            if (parity == 0) {
                dispatch(forwardArgs, -1022557830, 1022557831, identityHashCode)
                throw NullPointerException()
            }
            // Returns Unit so the Function1 result matches a call that has no value.
            dispatch(forwardArgs, -1022557830, 1022557831, identityHashCode)
            return Unit
        }

        private fun applyValue(args: Array<Any?>): Any? {
            val updater = args[0] as OffsetUpdater
            // Truncates nothing: a Double is narrowed to Float, losing precision beyond Float
            // range.
            val floatValue = (args[1] as Number).toFloat()
            val current = counter
            val common = current and 0x77
            val doubled = ((current xor 0x77) or common) shl 1
            val negated = -((current or 0x77) and common.inv())
            // The steps reduce to counter + 119, e.g. counter 0 gives 119, odd, so the
            // null-returning branch runs.
            val next = (doubled xor negated) + ((negated and doubled) shl 1)
            seed = next % 128
            if (next % 2 != 0) {
                val viewArgs = arrayOfNulls<Any>(2)
                val view = updater.view
                viewArgs[0] = view
                viewArgs[1] = floatValue
                // Argument order is view then float; both branches use this same key pair.
                FailureReason2.dispatch(viewArgs, -715945974, 715946002, System.identityHashCode(view))
                val previous = seed
                // Works out to seed + 49 modulo 128, e.g. 119 gives 168 % 128 = 40.
                counter = (((previous or 0x31) shl 1) - (previous xor 0x31)) % 128
                return null
            }
            val viewArgs = arrayOfNulls<Any>(2)
            val view = updater.view
            viewArgs[0] = view
            viewArgs[1] = floatValue
            FailureReason2.dispatch(viewArgs, -715945974, 715946002, System.identityHashCode(view))
            throw NullPointerException()
        }

        // Routes to the unboxing bridge or to the update itself, depending on the key values.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, noise: Int): Any? {
            // The result depends only on key, check and noise.
            val notCheck = check.inv()
            if (((key.inv() or noise).inv() or notCheck) * 301
                + (((notCheck or noise).inv() or (noise.inv() or key).inv()) * -301
                        + ((key or check or noise).inv() * -301 + (check * 302 + key * -300))) != 1
            ) {
                return invokeValue(args)
            }
            return applyValue(args)
        }
    }
}
