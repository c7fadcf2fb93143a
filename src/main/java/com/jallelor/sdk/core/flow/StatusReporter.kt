/*
 * On each state change, StatusReporter passes source.analysisSource, read fresh, to
 * TimestampHolder.dispatch with the same fixed ints EventRelay uses for settingsSource.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.camera.CameraStateListener
import com.jallelor.sdk.core.contract.AnalysisSource
import com.jallelor.sdk.core.state2.TimestampHolder

/**
 * Hands the current [AnalysisSource] state to [TimestampHolder] whenever the state changes.
 */
class StatusReporter(
    private val source: AnalysisSource
) : CameraStateListener {

    private fun dispatch() {
        reportStatus()
    }

    override fun onStateChanged() {
        dispatch()
    }

    private fun reportStatus() {
        val args = arrayOfNulls<Any>(1)
        args[0] = source.analysisSource
        // The identity hash is taken from the array slot just filled.
        TimestampHolder.dispatch(args, 1523682622, -1523682621, System.identityHashCode(args[0]))
    }
}
