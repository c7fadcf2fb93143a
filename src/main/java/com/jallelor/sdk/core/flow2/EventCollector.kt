/*
 * Turns each Outcome that a flow emits into a Session Event and publishes it on the session's
 * errors channel. emit packs the collector and the value into an array and passes it to the
 * companion dispatch, which ignores its numeric arguments and calls handleEvent. handleEvent maps
 * each known Outcome subtype to an Event. Pending becomes a Failure2 with a timeout message, and
 * an unmatched subtype produces no event. Each step updates two shared companion counters, and
 * several steps throw depending on whether a counter sum is odd or even.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.LocalizedStringException
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.flow2.Outcome
import com.jallelor.sdk.core.flow2.Session.Event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

/**
 * scope is read only to build the tag. streamer supplies the context for the timeout message and
 * the errors channel that receives events.
 */
class EventCollector(private var scope: CoroutineScope, private var streamer: Session) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        dispatch(arrayOf(this, value), -1965343579, 1965343579, System.identityHashCode(this))
    }

    companion object {
        // Counters that drive the parity checks in handleEvent
        private var stateA = 1
        private var stateB = 0

        private fun handleEvent(os: Array<Any?>): Any? {
            val collector = os[0] as EventCollector
            val o = os[1]
            val start = stateA
            // (a or b) shl 1 minus (a xor b) equals a + b, so mixed is stateA + 87. With the
            // initial stateA of 1 it is 88, so parity is 0 and nothing is thrown.
            val mixed = ((start or 0x58) shl 1) - (start xor 0x58) - 1
            stateB = mixed % 128
            val parity = mixed % 2
            // A null or non-Outcome value fails this cast before any event is published.
            val outcome = o as Outcome
            // Log tag and message are built but not used
            val tag = ClassNameHelper.dispatch(
                arrayOf<Any?>(collector.scope), 2036902472, -2036902472,
                System.currentTimeMillis().toInt()
            ) as String
            "Received: streamer $outcome"
            if (parity != 0) {
                throw ArithmeticException("/ by zero")
            }
            val event: Event?
            if (outcome is Outcome.Running) {
                val counter = stateA
                // next is stateA + 55. Starting from 1 it is 56, which is even, so a Running
                // outcome passes and yields CharEvent.
                val next = ((counter or 0x37) shl 1) - (counter xor 0x37)
                stateB = next % 128
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                event = Event.CharEvent
            } else if (outcome is Outcome.LiveStarted) {
                val counter = stateB
                val low = counter and 0x31
                stateA = a_2.z(low, (-(-((counter xor 0x31) or low))).inv(), 1, 128)
                event = Event.ByteEvent
                val after = stateB
                // Adding (after and 0x6f) to (after or 0x6f) gives after + 111, which the modulo
                // keeps below 128.
                stateA = ((after and 0x6f) + (after or 0x6f)) % 128
            } else if (outcome is Outcome.Handled) {
                event = Event.TokenState(outcome.handle)
                val counter = stateB
                val low = counter and 0x57
                val high = -(-(counter or 0x57))
                // Because low or high equals high, this reduces to stateB + 87.
                stateA = (((low or high) shl 1) - (high xor low)) % 128
            } else if (outcome is Outcome.Authorized) {
                event = Event.ActiveSession(outcome.token)
                stateA = (stateB + 25) % 128
            } else if (outcome is Outcome.Cancelled) {
                val counter = stateB
                // next is stateB + 117, so this branch throws whenever stateB is odd.
                val next = (counter xor 0x75) + ((counter and 0x75) shl 1)
                stateA = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                event = Event.Default
                val after = stateA
                val low = after and 0x41
                stateB = (((after or 0x41) and low.inv()) + (low shl 1)) % 128
            } else if (outcome is Outcome.Scored) {
                event = Event.ValueHolder(outcome.value)
                val counter = stateA
                stateB = (((counter or 9) shl 1) - (9 xor counter)) % 128
            } else if (outcome is Outcome.Failed) {
                event = Event.Failure2(outcome.cause)
                stateA = (stateB + 107) % 128
            } else if (outcome is Outcome.Pending) {
                // Pending is reported as a failure, wrapped in a LocalizedStringException built
                // from the session's context.
                event = Event.Failure2(
                    LocalizedStringException(
                        collector.streamer.context,
                        "Claim timeout, socket disconnected"
                    )
                )
                stateB = (stateA + 109) % 128
            } else {
                // Before the modulo this is stateA + 93; no event is built for unmatched outcomes.
                stateB = (-2 - (stateA + 94).inv()) % 128
                event = null
            }
            if (event == null) {
                val counter = stateB
                val low = counter and 0x41
                // high equals stateB or 0x41, so next is stateB + 65. When there is no event, the
                // method throws if that sum is even.
                val high = -(-((counter xor 0x41) or low))
                val next = (low and high) + (high or low)
                stateA = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
            } else {
                // Only this branch publishes, so unmatched outcomes never reach the errors
                // channel.
                collector.streamer.errors.publish(event)
                val counter = stateA
                val low = counter and 0x53
                val high = (counter xor 0x53) or low
                // This reduces to stateA + 83.
                stateB = (((low or high) shl 1) - (high xor low)) % 128
            }
            val result = Unit
            val counter = stateA
            val low = counter and 0x35
            // next reduces to stateA + 53 and throws if odd. Trace from stateA 1, stateB 0 with
            // Running: stateB goes 88, 56, 84, then 54, and Unit is returned.
            val next = (((counter xor 0x35) or low) shl 1) - (-((counter or 0x35) and low.inv())).inv() - 1
            stateB = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        @JvmStatic
        fun dispatch(os: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            return handleEvent(os)
        }
    }
}
