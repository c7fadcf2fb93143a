/*
 * Builds an EncoderSession.CaptureConfig from camera capabilities and two sizes through a suspend
 * lambda whose entry points all go through one static dispatch method. A call to invoke with the
 * three values and a continuation reaches invokeWith, which repacks them and dispatches to
 * createAndRun. createAndRun makes a fresh instance, stores the values in its fields and runs its
 * body with Unit; the body reads the fields back and returns the config at once, without
 * suspending. The companion counters are shared by all instances and are updated on each step.
 */
package com.jallelor.sdk.core.defaults

import C3.I3_2
import P7.a_2
import R7.i_2
import Y7.c_2
import android.util.Size
import com.jallelor.sdk.core.camera2.CameraCapabilities

/**
 * Suspend lambda that combines the camera capabilities and two sizes into an [EncoderSession.CaptureConfig].
 */
internal class CaptureStartCoroutine(continuation: a_2?) : i_2(4, continuation), c_2 {
    /**
     * The three value fields are typed Any? and cast back to CameraCapabilities? and Size? in
     * runBody; createAndRun sets them before the body runs.
     */
    private var firstSize: Any? = null
    private var secondSize: Any? = null
    private var capabilities: Any? = null
    private var label = 0

    /**
     * Selector plus key is 1, so dispatch routes this call to invokeWith; the seed does not affect
     * the route.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? =
        dispatch(arrayOf<Any?>(this, p1, p2, p3, p4), 698580663, -698580662, System.identityHashCode(this))

    /**
     * Selector plus key is 2, which routes to runBody.
     */
    override fun invokeSuspend(result: Any): Any? =
        dispatch(arrayOf<Any?>(this, result), 681875786, -681875784, System.identityHashCode(this))

    companion object {
        // Integrity counters kept alongside every step; some parities abort the call.
        private var guardCounter = 1
        // Nothing in this class assigns stepCounter, so it stays 0 and each guardCounter update
        // here gives a fixed value, such as 97 or 91.
        private var stepCounter = 0

        // Selector plus key is 0, which routes to createAndRun, with the arguments in the order
        // createAndRun reads them.
        private fun start(
            capabilities: CameraCapabilities?,
            firstSize: Size?,
            secondSize: Size?,
            continuation: a_2?
        ): Any? =
            dispatch(
                arrayOf<Any?>(capabilities, firstSize, secondSize, continuation),
                -1975871306,
                1975871306,
                System.currentTimeMillis().toInt()
            )

        /**
         * Routes to the invocation, body or create-and-run step according to the selector pair.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, key: Int, seed: Int): Any? {
            val notKey = key.inv()
            val masked = (seed.inv() or key).inv()
            val notSelector = selector.inv()
            // The bitwise terms cancel, so branch always equals selector + key whatever the seed
            // is. For example, 681875786 + (-681875784) gives 2, which selects runBody. Any sum
            // other than 1 or 2 falls to createAndRun.
            val branch = ((notSelector or notKey).inv() or masked) * 970 +
                ((key or notSelector).inv() * 1940 +
                    (((notKey or selector).inv() or masked) * -970 + (key * 971 + selector * -1939)))
            if (branch != 1) {
                if (branch != 2) {
                    return createAndRun(args)
                }
                return runBody(args)
            }
            return invokeWith(args)
        }

        private fun createAndRun(args: Array<Any?>): Any? {
            val capabilities = args[0] as CameraCapabilities?
            val firstSize = args[1] as Size?
            val secondSize = args[2] as Size?
            val nextArgs = arrayOfNulls<Any>(2)
            val continuation = args[3] as a_2?
            val lambda = CaptureStartCoroutine(continuation)
            lambda.capabilities = capabilities
            lambda.firstSize = firstSize
            lambda.secondSize = secondSize
            nextArgs[0] = lambda
            nextArgs[1] = Unit
            // Runs the new instance's body at once with Unit as the resume value, so the config is
            // returned directly to the caller.
            val result = dispatch(nextArgs, 681875786, -681875784, System.identityHashCode(lambda))
            guardCounter = (stepCounter + 97) % 128
            return result
        }

        private fun runBody(args: Array<Any?>): Any? {
            val lambda = args[0] as CaptureStartCoroutine
            val result = args[1]
            I3_2.b(result)
            val capabilities = lambda.capabilities as CameraCapabilities?
            val firstSize = lambda.firstSize as Size?
            val secondSize = lambda.secondSize as Size?
            val config = EncoderSession.CaptureConfig(capabilities, firstSize, secondSize)
            guardCounter = (stepCounter + 91) % 128
            return config
        }

        private fun invokeWith(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(4)
            val capabilities = args[1]
            val firstSize = args[2]
            val secondSize = args[3]
            val continuation = args[4]
            guardCounter = (stepCounter + 91) % 128
            forwarded[0] = capabilities as CameraCapabilities?
            forwarded[1] = firstSize as Size?
            forwarded[2] = secondSize as Size?
            forwarded[3] = continuation as a_2?
            val result = dispatch(forwarded, -1975871306, 1975871306, System.currentTimeMillis().toInt())
            // Because stepCounter is 0, next is 109, which is odd, so the throw below is not
            // reached.
            val next = stepCounter + 109
            guardCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }
    }
}
