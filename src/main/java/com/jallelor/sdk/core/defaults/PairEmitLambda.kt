/*
 * Combines a session config and camera capabilities into a Pair; invoke copies its arguments into
 * a fresh instance and runs that instance's body at once.
 */
package com.jallelor.sdk.core.defaults

import C3.I3_2
import P7.a_2
import R7.i_2
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraCapabilities
import kotlin.Pair

// Suspend lambda that pairs the two values it is invoked with.
internal class PairEmitLambda(
    completion: a_2<Any?>?,
) : i_2(3, completion),
    kotlin.jvm.functions.Function3<SessionConfig, CameraCapabilities, a_2<Any?>, Any?> {

    private var pairFirst:  SessionConfig?     = null
    private var pairSecond: CameraCapabilities? = null
    private var label = 0

    private fun buildPair(result: Any?): Pair<SessionConfig?, CameraCapabilities?> {
        I3_2.b(result)
        return Pair(pairFirst, pairSecond)
    }

    override fun invoke(
        p1: SessionConfig,
        p2: CameraCapabilities,
        p3: a_2<Any?>,
    ): Any? {
        // The receiving instance is never written to, so each call keeps its own pair fields.
        val lambda = PairEmitLambda(p3)
        lambda.pairFirst = p1
        lambda.pairSecond = p2
        // Unit is handed to buildPair as the resumed result.
        return lambda.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? = buildPair(result)
}
