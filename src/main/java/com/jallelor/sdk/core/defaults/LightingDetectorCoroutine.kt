/*
 * Records a text value as the lighting detector's debug entry on an EncoderSession, then publishes
 * it through EncoderSession.emitDebug, as a suspend lambda with one static dispatch for every
 * entry point. A call to invoke goes to invokeWith, which forwards to the create-and-run route.
 * That route first copies this lambda into a new instance that holds the text and the
 * continuation, then runs that copy's body with Unit. The body uses label as a two-state machine:
 * at 0 it stores the text and emits, and at 1, a resume after emitDebug suspended, it only returns
 * Unit. The shared companion counters change on each step, and some of their parities make a step
 * throw.
 */
package com.jallelor.sdk.core.defaults

import C3.I3_2
import P7.a_2
import R7.i_2

/**
 * Suspend lambda that stores the lighting detector debug text and publishes it.
 */
internal class LightingDetectorCoroutine(
    private val session: EncoderSession?,
    continuation: a_2?
) : i_2(2, continuation), Function2<String, a_2, Any?> {
    /**
     * Set only on the copy made by newLambda; runBody reads it as String?.
     */
    private var text: Any? = null
    /**
     * Holds 0 before the body has run and 1 once emitDebug has been called; any other value makes
     * runBody throw.
     */
    private var label = 0

    /**
     * Selector plus key is 0, so dispatch takes its create-and-run branch.
     */
    private fun invokeDirect(text: String, continuation: a_2?): Any? =
        dispatch(arrayOf<Any?>(this, text, continuation), -1262258869, 1262258869, System.identityHashCode(this))

    /**
     * Selector plus key is 1, which routes to newLambda; the returned copy is cast to a_2.
     */
    override fun create(value: Any?, completion: a_2): a_2 =
        dispatch(arrayOf<Any?>(this, value, completion), -1194814667, 1194814668, System.identityHashCode(this)) as a_2

    /**
     * Selector plus key is 2, which routes to invokeWith.
     */
    override fun invoke(p1: String, p2: a_2): Any? =
        dispatch(arrayOf<Any?>(this, p1, p2), -1768271418, 1768271420, System.identityHashCode(this))

    /**
     * Selector plus key is 3, which routes to runBody.
     */
    override fun invokeSuspend(result: Any): Any? =
        dispatch(arrayOf<Any?>(this, result), -1794950366, 1794950369, System.identityHashCode(this))

    companion object {
        // Integrity counters kept alongside every step; some parities abort the call.
        private var guardCounter = 1
        private var stepCounter = 0

        /**
         * Routes to the create, invoke, body or create-and-run step according to the selector pair.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, key: Int, seed: Int): Any? {
            val both = (selector.inv() or key.inv()).inv()
            val either = selector or key
            // The bitwise terms cancel, so branch always equals selector + key regardless of the
            // seed. For example, -1794950366 + 1794950369 gives 3 and selects runBody, while 0 or
            // any unmatched sum reaches the block below.
            val branch = (either or seed.inv()) * 756 +
                (((either or seed).inv() or both) * -756 + (both * 1512 + (key * -755 + selector * -755)))
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        val runArgs = arrayOfNulls<Any>(2)
                        val createArgs = arrayOfNulls<Any>(3)
                        val lambda = args[0] as LightingDetectorCoroutine?
                        createArgs[0] = lambda
                        createArgs[1] = args[1] as String?
                        createArgs[2] = args[2] as a_2?
                        stepCounter = (guardCounter + 83) % 128
                        // Builds the copy first through branch 1, then runs the copy, not the
                        // original, with Unit as its resume value.
                        val created = dispatch(
                            createArgs,
                            -1194814667,
                            1194814668,
                            System.identityHashCode(lambda)
                        ) as LightingDetectorCoroutine?
                        runArgs[0] = created
                        runArgs[1] = Unit
                        val result = dispatch(runArgs, -1794950366, 1794950369, System.identityHashCode(created))
                        guardCounter = (stepCounter + 91) % 128
                        return result
                    }
                    return runBody(args)
                }
                return invokeWith(args)
            }
            return newLambda(args)
        }

        private fun newLambda(args: Array<Any?>): Any? {
            val lambda = args[0] as LightingDetectorCoroutine
            val value = args[1]
            val continuation = args[2] as a_2?
            val created = LightingDetectorCoroutine(lambda.session, continuation)
            created.text = value
            // With guardCounter at its initial value of 1, next is 20, which is even, so the copy
            // is returned; an odd sum throws instead.
            val next = guardCounter + 19
            stepCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return created
        }

        private fun invokeWith(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            val lambda = args[0] as LightingDetectorCoroutine?
            forwarded[0] = lambda
            val value = args[1]
            val continuation = args[2]
            val current = guardCounter
            stepCounter = org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.z(
                (current or 0x2d) shl 1,
                (-(current xor 0x2d)).inv(),
                1,
                128
            )
            forwarded[1] = value as String?
            forwarded[2] = continuation as a_2?
            val result = dispatch(forwarded, -1262258869, 1262258869, System.identityHashCode(lambda))
            // An odd sum here throws only after the body has already run. With guardCounter at 1
            // the sum is 36, so the result is returned.
            val next = guardCounter + 35
            stepCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        private fun runBody(args: Array<Any?>): Any? {
            val suspended = Q7.a_2.COROUTINE_SUSPENDED
            val lambda = args[0] as LightingDetectorCoroutine
            val result = args[1]
            // The parity check comes before the label is acted on, so an odd step throws before
            // any text is stored; a guardCounter of 1 gives 38, which passes.
            val step = guardCounter + 37
            stepCounter = step % 128
            val label = lambda.label
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (label != 0) {
                if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                I3_2.b(result)
                guardCounter = (stepCounter + 117) % 128
                val unit = Unit
                stepCounter = (guardCounter + 81) % 128
                return unit
            }
            I3_2.b(result)
            val text = lambda.text as String?
            EncoderSession.debugValues(lambda.session)[EncoderSession.ComponentType.LIGHTING_DETECTOR.ordinal] = text
            val session = lambda.session
            // The label must be set before emitDebug so that, if emitDebug suspends and later
            // resumes this lambda, runBody takes the label-1 branch instead of storing and
            // emitting again.
            lambda.label = 1
            // If emitDebug returns the suspended marker, that marker is passed up so the caller
            // suspends as well; otherwise the body finishes with Unit.
            if (EncoderSession.emitDebug(session, "lightingDetectorDebug", lambda) === suspended) {
                stepCounter = (guardCounter + 61) % 128
                return suspended
            }
            val unit = Unit
            stepCounter = (guardCounter + 81) % 128
            return unit
        }
    }
}
