/*
 * Routes each incoming Message to one SessionCallbacks method chosen by its type. The complete
 * callback is reached only by an abort, a cancel, or a frame whose submit throws a
 * JalleLorException, and it receives Failed or Cancelled. The streamer's one piece of state,
 * isReady, turns true at the first ping and is never reset. The listener is touched only after a
 * quality frame.
 */
package com.jallelor.sdk.core.streaming

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.session.SessionCallbacks
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome3

/**
 * Streams the session's messages to the server session once the server's config is in: each
 * message goes to the session handler's callback of its kind, and an abort or a cancel ends the
 * session with an outcome.
 */
internal class Streamer(
    private val session: SessionCallbacks,
    private val listener: CameraCallbacks
) {
    /** Set by the first ping: from then on the session's log entries are sent too. */
    var isReady = false
        private set

    /**
     * Nothing here checks whether complete was already called, so later messages still reach the
     * session. A ClientStop stops the scan without reporting any outcome through complete.
     */
    fun onEvent(message: Message, complete: (Outcome3) -> Unit) {
        when (message) {
            is Message.Ping -> {
                // Set before onReady, so onReady already sees true; every ping calls onReady
                // again.
                isReady = true
                session.onReady()
            }
            is Message.ClientStart -> session.onUpdate(message.clientStartPacket)
            is Message.ClientLog -> session.onProgress(message.logData)
            is Message.SendClaimAbort -> complete(Outcome3.Failed(message.cause))
            is Message.SendClaimCanceled -> complete(Outcome3.Cancelled)
            is Message.CameraSettings -> session.setPhase(message.lensFacing, message.orientation)
            is Message.VideoFrame -> {
                val frame = message.videoData
                // Exception types other than JalleLorException propagate from submitFrame to the
                // caller of onEvent.
                try {
                    // A frame without extra bytes is sent with an empty string, not null.
                    session.submitFrame(
                        frame.frame, frame.timestamp, frame.samples, frame.cropRectFNormalised, frame.cropRectF,
                        frame.payload?.decodeToString() ?: "", frame.encoderType, frame.frameType, frame.isFinal
                    )
                } catch (e: JalleLorException) {
                    complete(Outcome3.Failed(e))
                }
            }
            is Message.SendTelemetry -> session.onJsonResponse(message.telemetryData)
            is Message.ClientMotion -> session.showResult(message.motionData)
            is Message.SendLuxData -> session.onSession(message.luxData)
            is Message.ClientQualityFrame -> {
                session.onEvent(message.qualityFrameData)
                // The listener is flushed only after the quality frame has been handed on.
                listener.flush()
            }
            is Message.ClientStop -> SessionCallbacks.SessionHelper.stopScan(session)
        }
    }

    /**
     * create passes the session and listener straight to the constructor, so every type yields the
     * same kind of Streamer.
     */
    companion object {
        /** One streamer for the assurance type of the server's config. */
        fun create(type: AllowedType, session: SessionCallbacks, listener: CameraCallbacks) = Streamer(session, listener)
    }
}
