/*
 * Supplies a fresh DefaultState on each call through a singleton that serves as a no-argument
 * function. Both entry points pass a selector pair to dispatch, which either builds the state at
 * once or first advances the shared scratch counters and then calls dispatch again with
 * getDefault's pair. scratchA only changes in resolveViaCounter and stays odd, which keeps both
 * throwing branches unreached.
 */
package com.jallelor.sdk.core.extends_

import com.jallelor.sdk.core.defaults.DefaultState

internal object DefaultProvider : Function0<DefaultState> {

    private var scratchA = 1
    private var scratchB = 0

    init {
        val counter = scratchA
        // Adds scratchA and 0x5b without a plain plus sign, so scratchB starts at 1 + 91 = 92.
        scratchB = ((counter xor 0x5b) + ((counter and 0x5b) shl 1)) % 128
    }

    override fun invoke(): DefaultState {
        // The selectors sum to 0, so route is 0 and the call takes the longer path through
        // resolveViaCounter.
        return dispatch(arrayOf<Any?>(this), 1102737768, -1102737768, System.identityHashCode(this)) as DefaultState
    }

    fun getDefault(): DefaultState {
        // The selectors sum to 1, so dispatch builds the state directly.
        return dispatch(arrayOf<Any?>(this), 390552129, -390552128, System.identityHashCode(this)) as DefaultState
    }

    // The bit expression always equals selectorA + selectorB; a sum of 1 builds the instance directly.
    fun dispatch(args: Array<Any?>, selectorA: Int, selectorB: Int, identity: Int): Any? {
        val notA = selectorA.inv()
        val notB = selectorB.inv()
        val mixed = identity.inv() or notB
        val route = ((notB or identity).inv() * 113) +
            (((selectorA or mixed).inv() or ((selectorB or notA).inv() or (notA or identity).inv())) * -113) +
            ((mixed.inv() or selectorA) * 226) +
            selectorB * -112 + selectorA * -112
        if (route != 1) {
            return resolveViaCounter(args)
        }
        return createDefault(args)
    }

    private fun createDefault(args: Array<Any?>): Any? {
        val self = args[0] as DefaultProvider
        val state = DefaultState()
        val counter = scratchA
        // Equals scratchA + 95, for example 1 + 95 = 96, which is even. Any odd scratchA gives an
        // even result, so the throw below is skipped.
        val next = (counter xor 0x5f) + ((counter and 0x5f) shl 1)
        scratchB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return state
    }

    private fun resolveViaCounter(args: Array<Any?>): Any? {
        val self = args[0] as DefaultProvider
        val counter = scratchA
        val common = counter and 0x2d
        val doubled = ((counter xor 0x2d) or common) shl 1
        val negated = -((counter or 0x2d) and common.inv())
        // Equals scratchA + 45, for example 46, which is even while scratchA is odd.
        val next = (doubled and negated) + (negated or doubled)
        scratchB = next % 128
        if (next % 2 != 0) {
            val unusedState = dispatch(arrayOf<Any?>(self), 390552129, -390552128, System.identityHashCode(self)) as DefaultState
            throw NullPointerException()
        }
        val state = dispatch(arrayOf<Any?>(self), 390552129, -390552128, System.identityHashCode(self)) as DefaultState
        val current = scratchB
        val shared = current and 0x2b
        val differing = (current or 0x2b) and shared.inv()
        val carry = shared shl 1
        // Sets scratchA to (scratchB + 43) % 128, for example 96 + 43 = 139, which gives 11. The
        // even scratchB left by createDefault keeps scratchA odd.
        scratchA = ((differing and carry) + (differing or carry)) % 128
        return state
    }
}
