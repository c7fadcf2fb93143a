/*
 * Passes an integer from a function call on to a FailureReason2 through FailureReason2.dispatch
 * with one fixed key pair. setIndex and invoke both put the receiver and the value in a
 * two-element array and call the static dispatch. dispatch either converts the value to Int and
 * calls itself again with the setIndex keys, or hands the array to applyValue. The companion
 * fields seed and counter are shared by every instance and rewritten on each pass; applyValue uses
 * the parity of its computed value to choose a branch.
 */
package com.jallelor.sdk.core.animation

import kotlin.jvm.internal.Lambda

/**
 * Holds the FailureReason2 that receives the integer; instances are used as Function1 values
 * taking a boxed argument.
 */
internal class IntValueUpdater(
    private val view: FailureReason2
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Typed entry point: the raw Int goes both into the array and into the noise argument of
     * dispatch.
     */
    fun setIndex(position: Int) {
        dispatch(arrayOf<Any?>(this, position), -517569786, 517569787, position)
    }

    /**
     * Function1 entry point: any Number works because both paths cast to Number and call toInt, so
     * a null or non-Number argument fails with a cast exception.
     */
    override fun invoke(position: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, position), -1880152196, 1880152196, System.identityHashCode(this))
    }

    companion object {
        /**
         * Shared across all instances with no synchronization, so concurrent calls can interleave
         * their updates.
         */
        private var seed: Int = 1
        private var counter: Int = 0

        @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
        private fun applyValue(args: Array<Any?>): Any? {
            val updater = args[0] as IntValueUpdater
            val intValue = (args[1] as Number).toInt()
            // next works out to counter + 52, e.g. counter 0 gives shifted 52, inv 52 = -53, plus
            // 104 = 51, so seed is 51 and the odd branch runs.
            val shifted = counter + 52
            val next = shifted.inv() + (shifted shl 1)
            seed = next % 128
            if (next % 2 == 0) {
                FailureReason2.dispatch(arrayOf<Any?>(updater.view, intValue), 1116226409, -1116226392, intValue)
                val quotient = 63 / 0
            } else {
                // Forwards the view and the Int, in that order, with the same key pair in both
                // branches.
                FailureReason2.dispatch(arrayOf<Any?>(updater.view, intValue), 1116226409, -1116226392, intValue)
            }
            val previous = seed
            // This is seed + 23 reduced modulo 128, e.g. seed 51 makes counter 74.
            counter = (((previous and 0x17.inv()) or (previous.inv() and 0x17)) - (((previous and 0x17) shl 1).inv()) - 1) % 128
            return null
        }

        // Either unboxes the argument and forwards it, or applies the update, depending on the key values.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, noise: Int): Any? {
            // The branch depends only on key, check and noise, never on the contents of args.
            val notKey = key.inv()
            val notCheck = check.inv()
            val either = notKey or notCheck
            val notNoise = noise.inv()
            if (((key or notCheck or noise).inv() or ((check or notKey).inv() or (notKey or notNoise).inv())) * 168
                + ((either or noise).inv() * 168
                        + ((either.inv() or (notCheck or notNoise).inv()) * 168 + (check * -167 + key * -167))) != 1
            ) {
                // Bridge path: rebuilds the array with args[1] unboxed to Int and re-enters
                // dispatch with the setIndex keys, then returns Unit as the Function1 result.
                val forwardArgs = arrayOfNulls<Any>(2)
                forwardArgs[0] = args[0] as IntValueUpdater
                val value = args[1]
                val previous = seed
                val common = previous and 0x57
                val combined = previous or 0x57
                // Works out to seed + 87 modulo 128, e.g. seed 1 gives counter 88.
                counter = (((common or combined) shl 1) - (combined xor common)) % 128
                val intValue = (value as Number).toInt()
                forwardArgs[1] = intValue
                dispatch(forwardArgs, -517569786, 517569787, intValue)
                val unit = Unit
                val last = counter
                // Works out to counter + 35 modulo 128, e.g. 88 gives seed 123.
                seed = (((last or 0x23) shl 1) - (last xor 0x23)) % 128
                return unit
            }
            return applyValue(args)
        }
    }
}
