/*
 * A one-argument function object that takes a GraphBuilder, routing both accept and invoke through
 * a single companion dispatch. dispatch computes first + second and sends a sum of 1 to
 * handleValue and any other sum to handleInvoke. invoke's pair sums to 0, so it reaches
 * handleInvoke, which calls dispatch again with accept's pair to land in handleValue. All
 * instances share the companion counters, and some steps throw depending on their parity.
 */
package com.jallelor.sdk.core.flow2

import graph.GraphBuilder
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

import kotlin.jvm.internal.Lambda

internal class FrameDispatchLambda : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    fun accept(value: GraphBuilder) {
        dispatch(arrayOf<Any?>(this, value), 297544008, -297544007, System.identityHashCode(this))
    }

    override fun invoke(p1: Any?): Any? {
        return dispatch(arrayOf<Any?>(this, p1), 1625667210, -1625667210, System.identityHashCode(this))
    }

    companion object {
        // Counters that drive the parity checks in the methods below
        private var stateA = 1

        @JvmField
        val INSTANCE = FrameDispatchLambda()

        private var stateB = a_2.z(
            ((stateA xor 0x45) or (stateA and 0x45)) shl 1,
            (-((stateA.inv() and 0x45) or (stateA and 0x45.inv()))).inv(),
            1,
            128
        )

        private fun handleInvoke(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(2)
            val self = args[0] as FrameDispatchLambda
            forwarded[0] = self
            val value = args[1]
            val counter = stateA
            val mask = counter xor 0x1d
            // Before the modulo this is stateA + 29.
            stateB = ((((counter and 0x1d) or mask) shl 1) - mask) % 128
            // The nullable cast lets null through here, but the non-null cast in handleValue then
            // throws for it.
            forwarded[1] = value as GraphBuilder?
            dispatch(forwarded, 297544008, -297544007, System.identityHashCode(self))
            val result = Unit
            val previous = stateB
            val high = previous or 7
            // next is stateB + 7 and handleValue leaves stateB unchanged. From stateA 1: stateB is
            // 30, handleValue sets stateA to 87, then next is 37, which is odd, so Unit is
            // returned.
            val next = (high shl 1) - ((previous and 7).inv() and high)
            stateA = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        private fun handleValue(args: Array<Any?>): Any? {
            // The value is only type-checked; a null or non-GraphBuilder argument throws here.
            val value = args[1] as GraphBuilder
            val next = stateB + 57
            stateA = next % 128
            // Throws whenever stateB is even.
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return null
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            val notHash = hash.inv()
            val notFirst = first.inv()
            val notSecond = second.inv()
            val notFirstOrNotSecond = notFirst or notSecond
            val notHashOrNotSecond = notHash or notSecond
            // Mixed boolean-arithmetic selector: a result of 1 routes to handleValue
            return if ((((first or second or hash).inv() or ((notHashOrNotSecond or first).inv() or (notFirstOrNotSecond or hash).inv())) * 192 +
                        ((notHashOrNotSecond.inv() or notFirstOrNotSecond.inv()) * -384 +
                        (((notFirst or second).inv() or notHash) * -192 + (second * 193 + first * 193)))) != 1
            ) {
                handleInvoke(args)
            } else {
                handleValue(args)
            }
        }
    }
}
