/*
 * Supplies a fresh RegionSlicer through a singleton that serves as a no-argument function.
 * getElse's selectors sum to 0, so dispatch builds the slicer at once and sets scratchB to
 * scratchA + 59. invoke's selectors sum to 1, so it first goes through resolveViaCounter, which
 * sets scratchA from scratchB and then calls dispatch with getElse's pair. Both counters are
 * shared by every call.
 */
package com.jallelor.sdk.core.extends_

import com.jallelor.sdk.core.defaults.RegionSlicer


internal object ElseProvider : Function0<RegionSlicer> {

    private var scratchA = 1
    private var scratchB = 0

    init {
        val counter = scratchA
        val doubled = ((counter or 0x14) shl 1) - (counter xor 0x14)
        // doubled is 1 + 20 = 21, and ~d + 2d equals d - 1, so scratchB starts at 20. That value
        // is even, so the throw is not reached.
        val next = doubled.inv() + (doubled shl 1)
        scratchB = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun invoke(): RegionSlicer {
        return dispatch(arrayOf<Any?>(this), 373398131, -373398130, System.identityHashCode(this)) as RegionSlicer
    }

    fun getElse(): RegionSlicer {
        return dispatch(arrayOf<Any?>(this), -2028343308, 2028343308, System.identityHashCode(this)) as RegionSlicer
    }

    // The bit expression always equals selectorA + selectorB; a sum of 1 takes the counter path.
    fun dispatch(args: Array<Any?>, selectorA: Int, selectorB: Int, identity: Int): Any? {
        val notB = selectorB.inv()
        val notId = identity.inv()
        val route = (((selectorA or selectorB or identity).inv() or (notB or notId or selectorA).inv()) * 318) +
            (((notB or identity).inv() or (notId or selectorA or selectorB).inv()) * 318) +
            (((selectorA.inv() or identity).inv() or notB) * -318) +
            selectorB * -317 + selectorA * 319
        if (route != 1) {
            val self = args[0] as ElseProvider
            val slicer = RegionSlicer()
            val counter = scratchA
            // Equals (scratchA + 59) % 128, for example 1 + 59 = 60. Any odd scratchA makes it
            // even.
            scratchB = ((counter and 0x3b) - ((counter or 0x3b).inv()) - 1) % 128
            return slicer
        }
        return resolveViaCounter(args)
    }

    private fun resolveViaCounter(args: Array<Any?>): Any? {
        val self = args[0] as ElseProvider
        val counter = scratchB
        val doubled = ((counter xor 0x7b) or (counter and 0x7b)) shl 1
        val negated = -((counter.inv() and 0x7b) or (counter and 0x7b.inv()))
        // Equals scratchB + 123, for example 20 + 123 = 143, which gives 15. An even scratchB
        // gives an odd next, so control reaches the final return.
        val next = (doubled xor negated) + ((negated and doubled) shl 1)
        scratchA = next % 128
        if (next % 2 == 0) {
            val slicer = dispatch(arrayOf<Any?>(self), -2028343308, 2028343308, System.identityHashCode(self)) as RegionSlicer
            val unused = 87 / 0
            return slicer
        }
        return dispatch(arrayOf<Any?>(self), -2028343308, 2028343308, System.identityHashCode(self)) as RegionSlicer
    }
}
