/*
 * Maps each session outcome to calls on the wrapped session, such as status changes, session
 * restarts, messages or error handling. A run call takes at most one when branch, and the class
 * holds only its three constructor values. Several branches differ only in whether they poll state
 * first or call both error handlers.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.flow2.Session.Outcome
import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.liveness.SwitchFactory
import com.jallelor.sdk.core.state.Message
import event.Event

private class SessionFlowContinuation(
    private val outcome: Outcome?,
    private val session: Session,
    private val event: Event
) {
    // Reacts to a single session outcome; a null outcome does nothing.
    suspend fun run() {
        // The Canceled branch casts the event payload to Session.Payload, so any other payload
        // type throws there; unmatched outcome types fall to the empty else.
        when (outcome) {
            is Outcome.Timeout -> {
                // A timeout restarts the config session in the Ready state before the Ping message
                // is emitted.
                session.getConfig().beginSession(SwitchFactory.dispatch(State.Ready))
                session.getPackageInfo().messages().emit(Message.Ping)
            }
            is Outcome.NoPhoto -> {
                // Status becomes Connected before the session begins in that state, and
                // ClientStart then carries the session's connectionInfo.
                session.handleStatus(ConnectionState.Connected)
                session.getConfig().beginSession(SwitchFactory.dispatch(State.Connected))
                session.getPackageInfo().messages().emit(Message.ClientStart(session.connectionInfo))
            }
            is Outcome.Canceled -> session.applyFor(event.payload as Session.Payload)
            is Outcome.Successful -> session.getUploader().start()
            is Outcome.Progress -> session.setProgress(outcome.flow)
            is Outcome.Result -> {
                // Unlike the Camera branch, a Result polls state before the action and event are
                // handled for the same camera session.
                session.pollState()
                session.handleAction(outcome.cameraSession)
                session.handleEvent(outcome.cameraSession)
            }
            is Outcome.Failed -> {
                // Failed matches the Error branch except for this poll, while Failure calls only
                // handleError.
                session.pollState()
                session.handleError(outcome.exception)
                session.handleFailure(outcome.exception)
            }
            is Outcome.Empty -> {
                session.handleStatus(ConnectionState.Streaming)
                session.onStreaming()
            }
            is Outcome.Camera -> {
                session.handleAction(outcome.cameraSession)
                session.handleEvent(outcome.cameraSession)
            }
            is Outcome.Error -> {
                session.handleError(outcome.exception)
                session.handleFailure(outcome.exception)
            }
            is Outcome.Failure -> session.handleError(outcome.exception)
            is Outcome.CameraEvent -> session.handleEvent(outcome.cameraSession)
            is Outcome.NotHandled -> session.applyCase(outcome)
            is Outcome.Step -> session.processStep(outcome)
            is Outcome.Missing -> session.handleStatus(ConnectionState.Streamed)
            else -> {}
        }
    }
}
