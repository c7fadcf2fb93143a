/*
 * Relays camera lifecycle calls and measurement pairs to a ControllerState. bind emits both
 * measurements into its flows, while open, close and stop each pick a route in dispatch. Each
 * route packs one field of source into a one-element array and passes it, with fixed ints and its
 * identity hash, to a holder's dispatch helper.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.CameraLifecycle
import com.jallelor.sdk.core.contract.ControllerState
import com.jallelor.sdk.core.state2.FlagHolder
import com.jallelor.sdk.core.state2.Ratio
import com.jallelor.sdk.core.state2.TimestampHolder

/**
 * Forwards lifecycle calls and measurement pairs to a [ControllerState].
 */
class EventRelay(
    private val source: ControllerState
) : CameraLifecycle {

    /**
     * Reached from stop and any unmatched route. It sends settingsSource to TimestampHolder first,
     * then clock to Ratio, and discards the Int.
     */
    private fun forwardSourceAndSettings() {
        val cameraArgs = arrayOfNulls<Any>(1)
        cameraArgs[0] = source.settingsSource
        TimestampHolder.dispatch(cameraArgs, 1523682622, -1523682621, System.identityHashCode(cameraArgs[0]))
        val settingsArgs = arrayOfNulls<Any>(1)
        settingsArgs[0] = source.clock
        // The helper must answer with a non-null Int.
        Ratio.dispatch(settingsArgs, -704780789, 704780790, System.identityHashCode(settingsArgs[0])) as Int
    }

    /**
     * Reached from open; it passes source.clock to Ratio.
     */
    private fun forwardSettings() {
        val args = arrayOfNulls<Any>(1)
        args[0] = source.clock
        // The helper must answer with a non-null Int.
        Ratio.dispatch(args, -1699796824, 1699796824, System.identityHashCode(args[0])) as Int
    }

    /**
     * Reached from close; it passes source.dataSource to FlagHolder.
     */
    private fun forwardClock() {
        val args = arrayOfNulls<Any>(1)
        args[0] = source.dataSource
        FlagHolder.dispatch(args, 1998536137, -1998536136, System.identityHashCode(args[0]))
    }

    /**
     * The state measurement is emitted only after the error measurement's emit returns.
     */
    override suspend fun bind(errorMeasurement: Measurement, stateMeasurement: Measurement) {
        source.errorFlow.emit(errorMeasurement)
        source.stateFlow.emit(stateMeasurement)
    }

    override fun open() {
        dispatch(3)
    }

    override fun close() {
        dispatch(2)
    }

    override fun stop() {
        dispatch(0)
    }

    /**
     * Only 3 and 2 match exactly; 0 from stop falls to else.
     */
    private fun dispatch(route: Int): Any? = when (route) {
        3 -> forwardSettings()
        2 -> forwardClock()
        else -> forwardSourceAndSettings()
    }
}
