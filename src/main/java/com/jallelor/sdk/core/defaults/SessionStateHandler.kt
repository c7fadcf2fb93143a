/*
 * Turns each session lifecycle callback into an Outcome3 value and passes it to the session's
 * emitInterface extension, so SdkSession learns of session progress through Outcome3 values.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.defaults.SdkSession.Companion.bindStreamer
import com.jallelor.sdk.core.defaults.SdkSession.Companion.emitInterface
import com.jallelor.sdk.core.defaults.SdkSession.Companion.getError
import com.jallelor.sdk.core.liveness.VerificationResult
import com.jallelor.sdk.core.session.SessionCallbacks.SessionStateListener
import com.jallelor.sdk.core.state.Outcome3

/**
 * Holds no state of its own; each callback forwards straight to the SdkSession given at
 * construction.
 */
internal class SessionStateHandler(private val sdkSession: SdkSession) : SessionStateListener {
    override fun onSnapshot(sessionConfig: SessionConfig) {
        sdkSession.emitInterface(Outcome3.Authorized(sessionConfig))
        // The Authorized outcome is emitted before bindStreamer runs, so it has already been sent
        // even if binding the streamer throws.
        sdkSession.bindStreamer(sessionConfig)
    }

    override fun onResult(result: VerificationResult) {
        sdkSession.emitInterface(Outcome3.Handled(result))
    }

    override fun onPrepared() {
        sdkSession.emitInterface(Outcome3.Cancelled)
    }

    override fun onDetected() {
        sdkSession.emitInterface(Outcome3.Started)
    }

    override fun onFaceFound() {
        sdkSession.emitInterface(Outcome3.Pending)
    }

    override fun onFaceLost() {
        sdkSession.emitInterface(Outcome3.Idle)
    }

    override fun onComplete() {
        sdkSession.emitInterface(Outcome3.Finished)
    }

    /**
     * The score is forwarded unchanged, with no range check here.
     */
    override fun onScore(score: Double) {
        sdkSession.emitInterface(Outcome3.Scored(score))
    }

    /**
     * When getError returns null, the reported exception is used, so the Failed outcome never
     * carries a null error.
     */
    override fun onException(exception: JalleLorException) {
        // An error already recorded on the session takes precedence over the reported one
        sdkSession.emitInterface(Outcome3.Failed(sdkSession.getError() ?: exception))
    }
}
