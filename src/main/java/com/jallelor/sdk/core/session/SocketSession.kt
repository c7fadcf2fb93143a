/*
 * Bridges the capture pipeline to the server's socket. Each SessionCallbacks method wraps its data
 * in a Record and passes it to send, which gives the router the channel, the exposure listener, a
 * result handler and an error handler. Incoming binary frames reach the router through handleData.
 * setPhase stores the lens and orientation that later submitFrame calls stamp on each Capture
 * record.
 */
package com.jallelor.sdk.core.session

import android.content.Context
import android.graphics.RectF
import android.util.Log
import com.jallelor.sdk.core.analysis.FrameRecord
import com.jallelor.sdk.core.cache.CacheModels
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.SensorSample
import com.jallelor.sdk.core.encoding.AbortMessageProvider
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.liveness.Config2
import com.jallelor.sdk.core.liveness.SessionConfig
import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.record.Record
import com.jallelor.sdk.core.record.Result
import com.jallelor.sdk.core.routing.Session as Router
import com.jallelor.sdk.core.state.QualityFrameData
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.sync.Channel2
import com.jallelor.sdk.core.sync.DefaultPromptFactory
import org.json.JSONObject

/**
 * The liveness session on the server's WebSocket. Each callback goes out through the [router] as a
 * record in an Envelope; the server's acks come back to the handler registered for their request,
 * and the channel's events, acks, errors and timeouts reach [sessionStateListener].
 *
 * @param tokenServerUrl the liveness server's WebSocket URL (the SDK's base URL)
 * @param licenseServerUrl the session token, which the client metadata carries
 */
class SocketSession(
    val context: Context,
    val settingsStore: SettingsStore,
    tokenServerUrl: String,
    private val licenseServerUrl: String,
    callback: ClientOptions.Callback,
    private val exposureListener: ExposureListener,
    val sessionStateListener: SessionCallbacks.SessionStateListener,
    private val channel: Channel2 = DefaultPromptFactory().create(tokenServerUrl, callback)
) : SessionCallbacks {
    /**
     * The router is built with the codec that frames records as Envelopes and with the registry
     * that routes results by class. It is initialized before the init block connects the channel.
     */
    internal val router = Router(callback, 0, FinallyRef(this)::invoke, EnvelopeCodec(), AbortMessageProvider(), ResultRegistry())
    private var lensFacing = LensFacing.FRONT
    private var orientation = 0
    /**
     * Numbers Capture records from 0: each submitFrame takes the current value and then increments
     * it, so the third frame is sent with index 2.
     */
    private var frameIndex = 0

    /** The share of the sent frames that the server has acknowledged, as the router counts them. */
    val score: Double get() = router.getRatio()

    init {
        // The listener is set before connect, so every event from the channel reaches it.
        channel.setListener(ErrorHandler3(this))
        channel.connect(tokenServerUrl)
    }

    private fun send(record: Record, onResult: ((Result.IndexedResult) -> Unit)?) =
        router.dispatchMessage(record, channel, exposureListener, onResult, ErrorHandler2(this))

    /** A binary frame from the server: an envelope for the router. */
    fun handleData(data: ByteArray) = router.sendBytes(data, ExceptionDispatcher(this))

    /** The server speaks binary envelopes only; a text frame is logged. */
    fun handleMessage(message: String) {
        Log.d(TAG, message)
    }

    /** The router's timeout: the server has not answered [label]'s request in time. */
    fun `finally`(label: String?) {
        sessionStateListener.onFaceFound()
    }

    /**
     * Goes out as ClientStart. The codec turns the record's JSON, built here from context,
     * licenseServerUrl and a new Config, into a Struct.
     */
    override fun onUpdate(sessionConfig: SessionConfig) =
        send(Record.Payload(sessionConfig, ProtoJsonConverter.contextToJson(context, licenseServerUrl, Config())), ResultDispatcher(this))

    /**
     * In EnvelopeCodec a CameraHolder, a SessionHolder and a JsonHolder all become
     * ClientTelemetry, and a ByteHolder becomes ClientLux.
     */
    override fun onProgress(camera2: LogEntry) = send(Record.CameraHolder(camera2), DoneLambda)

    override fun onJsonResponse(jSONObject: JSONObject) = send(Record.JsonHolder(jSONObject), ResultCallback)

    override fun onSession(frameRecord: FrameRecord) = send(Record.ByteHolder(frameRecord), DoneCallback)

    override fun showResult(motionData: CacheModels.MotionData) = send(Record.SessionHolder(motionData), DoneCallback)

    /**
     * Quality frame bytes become a ClientQualityFrame, the same message a Capture uses.
     */
    override fun onEvent(qualityFrameData: QualityFrameData) = send(Record.BytesHolder(qualityFrameData.data), DoneLambda)

    override fun setPhase(lensFacing: LensFacing, i: Int) {
        // The values are only stored and take effect from the next submitFrame; frames already
        // sent keep their old values.
        this.lensFacing = lensFacing
        orientation = i
    }

    override fun submitFrame(
        bArr: ByteArray, l: Long?, list: List<SensorSample>?, rectF: RectF?, rectF2: RectF?, str: String?,
        captureStatus: CaptureStatus, config2: Config2, z: Boolean
    ) {
        // checkState runs first, so if it throws, frameIndex is not advanced and nothing is sent.
        router.checkState()
        // The sample count is the size of list, or 0 when list is null; AckHandler also receives
        // z.
        send(
            Record.Capture(TAG, frameIndex++, lensFacing, list?.size ?: 0, captureStatus, orientation, z, list, config2, rectF, rectF2, l, str, bArr),
            AckHandler(this, z)
        )
    }

    /**
     * Lets a caller send any record with its own result handler, or with none when function1 is
     * null.
     */
    override fun requestCapture(record: Record, function1: ((Result.IndexedResult) -> Unit)?) = send(record, function1)

    /** Stops the session: the server is sent an abort, and closes the socket. */
    override fun onWarning(str: String?) = send(Record.Label(str), null)

    // No message of the wire protocol carries these
    override fun onCode(i: Int) {}

    override fun onStatus(str: String?) {}

    override fun onFinished() {}

    override fun onReady() {}

    companion object {
        /**
         * Also sent as the first field of each Capture record and used as the log tag.
         */
        const val TAG = "SocketSession"
    }
}
