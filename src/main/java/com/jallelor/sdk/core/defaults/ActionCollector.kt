/*
 * Routes each message from a Message flow to the session that owns it. Every message is first
 * recorded on the SdkSession. A when-branch then forwards the message to the session controller,
 * to the session itself or to the camera callbacks. Message types with no branch are only
 * recorded.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.capture.Trace
import com.jallelor.sdk.core.capture.TracePoint
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.SessionEvent
import com.jallelor.sdk.core.util.LogTag
import com.jallelor.sdk.core.util.TextEncoding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps no state of its own, and scope is read only to build the log tag.
 */
internal class ActionCollector(
    private val scope: CoroutineScope,
    private val streamer: SdkSession,
    private val listener: CameraCallbacks
) : FlowCollector<Message> {
    override suspend fun emit(value: Message) {
        // Evaluated for logging only; the values are not used further
        val tag = LogTag.of(scope)
        val message = "Streamer Action: " + value
        // Recording runs before dispatch, so even messages that fall to the empty else branch are
        // recorded.
        streamer.recordAction(value)
        when (value) {
            is Message.Ping -> streamer.getSessionController().onReady()
            is Message.ClientStart -> streamer.getSessionController().dispatch(
                value.config
            )
            is Message.ClientLog -> streamer.getSessionController().sendEvent(value.event)
            is Message.SendClaimAbort -> {
                streamer.reportError(value.exception)
                // The error is reported first and the session released second. The controller is
                // completed with the failure outcome only after both steps.
                streamer.release()

                streamer.getSessionController().complete(SdkSession.failureOutcome(value.exception))
            }
            is Message.SendClaimCanceled -> streamer.getSessionController().complete(
                SdkSession.cancelOutcome(value.reason)
            )
            is Message.CameraSettings -> {
                streamer.getSessionController().setPhase(value.facing, value.sensorOrientation)
            }

            is Message.VideoFrame -> {
                val frame = value.frame
                // The trace point is hit before onFrame runs, so it is recorded even when frame
                // handling throws.
                Trace.`do`(TracePoint.AND5)
                try {
                    // A null extra becomes an empty string, so onFrame always gets non-null text.
                    // Non-null extra bytes are decoded by TextEncoding.fromBytes.
                    streamer.getSessionController().onFrame(
                        frame.image,
                        frame.timestamp,
                        frame.items,
                        frame.firstRect,
                        frame.secondRect,
                        frame.extra?.let { TextEncoding.fromBytes(it) } ?: "",
                        frame.details,
                        frame.status,
                        frame.flag
                    )
                } catch (e: JalleLorException) {
                    // An JalleLorException from frame handling becomes a Failure event instead of
                    // escaping emit, so it does not end the flow collection; other exceptions
                    // still propagate.
                    streamer.postEvent(SessionEvent.Failure(e))
                }
            }
            is Message.SendTelemetry -> streamer.getSessionController().sendTelemetry(value.data)
            is Message.ClientMotion -> streamer.getSessionController().sendMotion(value.data)
            is Message.SendLuxData -> streamer.onLuxData(value.data)
            is Message.ClientQualityFrame -> {
                streamer.getSessionController().onEvent(value.media)
                // The listener is flushed only after the controller has received the quality
                // media.
                listener.flush()
            }
            is Message.ClientStop -> streamer.stop()
            else -> {}
        }
    }
}
