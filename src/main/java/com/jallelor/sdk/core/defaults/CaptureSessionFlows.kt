/*
 * Holds the one set of hot streams that a capture session's parts share. Each field is either a
 * MutableStateFlow, which keeps only its latest value and hands it to every new collector, or a
 * MutableSharedFlow, which passes values only to collectors already subscribed (imagePairs also
 * replays its recent values to late ones). Producers write straight into the fields, which
 * @JvmField exposes to Java as plain fields. Readers get the same objects back through the
 * StreamHub getters, so both sides use one instance of each stream. Every MutableSharedFlow built
 * here uses BufferOverflow.DROP_OLDEST, so tryEmit always succeeds and emit never suspends, and a
 * slow collector loses older values instead of stalling the producer.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.exception.CodecSelection
import com.jallelor.sdk.core.face2.FaceDetection
import com.jallelor.sdk.core.state.FailureCause as CameraEvent
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.events as Detection
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.FaceResult
import com.jallelor.sdk.core.state.FrameEncoded
import com.jallelor.sdk.core.state.ImagePair
import com.jallelor.sdk.core.state.ImageType2
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome2 as Outcome
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.Result
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.State
import com.jallelor.sdk.core.state.StreamHub
import com.jallelor.sdk.core.state.UiState
import com.jallelor.sdk.core.state.event.UpdateFaceState
import com.jallelor.sdk.core.state.Alert.Event as AlertEvent
import com.jallelor.sdk.core.state.Alert.Action as AlertRequest
import com.jallelor.sdk.core.state.Alert.State as AlertState
import com.jallelor.sdk.core.state.Event2.CaptureEventPayload
import com.jallelor.sdk.core.state.Event2.EmitRequest
import com.jallelor.sdk.core.state.Event2.FrameEvent
import com.jallelor.sdk.core.state.Event2.Step
import com.jallelor.sdk.core.state.FlashSequence.FlashmarkEvent
import com.jallelor.sdk.core.defaults.ConfigEvent as CameraSession
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Owns every stream itself rather than delegating, so producers and collectors only see each other
 * when they hold the same instance; a second instance has its own, separate streams.
 */
internal class CaptureSessionFlows : StreamHub {
    /**
     * Null until the first update is set; as a StateFlow it skips a new value equal to the current
     * one, so repeating the same state wakes no collector.
     */
    @JvmField val livenessState = MutableStateFlow<UpdateFaceState?>(null)
    /**
     * With replay 0, a value emitted while nothing collects is lost. With three buffer slots and
     * DROP_OLDEST, a collector that falls five values behind receives only the newest three.
     */
    @JvmField val captureUpdates = MutableSharedFlow<CaptureState>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val uiStates = MutableSharedFlow<UiState>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Starts false, so a collector always gets a defined value before any producer writes.
     */
    @JvmField val samplerState = MutableStateFlow(false)
    override fun getLivenessState() = livenessState
    override fun getCaptureUpdates() = captureUpdates
    override fun getUiStates() = uiStates
    override fun getSamplerState() = samplerState

    @JvmField val imageTypes = MutableSharedFlow<ImageType2>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Replay 6 gives a collector that subscribes late the last six pairs, even if they were
     * emitted before anyone collected. Together with 6 extra slots, up to twelve values are held
     * for slow collectors before the oldest is dropped.
     */
    @JvmField val imagePairs = MutableSharedFlow<ImagePair>(
        replay = 6, extraBufferCapacity = 6, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * One buffer slot: if errors arrive faster than a collector handles them, only the newest
     * pending one is kept.
     */
    @JvmField val errors = MutableSharedFlow<Throwable>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val sessionConfig = MutableStateFlow<SessionConfig?>(null)
    @JvmField val previewSize = MutableStateFlow<Size?>(null)
    /**
     * The 42-slot buffer lets bursts of encoded frames queue for a slow collector; past that, the
     * oldest frames are discarded rather than blocking the encoder side.
     */
    @JvmField val encodedFrames = MutableSharedFlow<FrameEncoded>(
        replay = 0, extraBufferCapacity = 42, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Starts at 10_000 rather than null, so readers never need a null check; the value is replaced
     * by whatever producers set.
     */
    @JvmField val timestamp = MutableStateFlow(10_000L)
    @JvmField val eventsFlow = MutableSharedFlow<Event>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val messages = MutableSharedFlow<String>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val previewBitmap = MutableStateFlow<Bitmap?>(null)
    @JvmField val subtitle = MutableStateFlow<String?>(null)
    @JvmField val resultEvents = MutableSharedFlow<Result>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val stateEvents = MutableSharedFlow<State>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val codecSelection = MutableStateFlow<CodecSelection?>(null)
    @JvmField val active = MutableStateFlow(false)
    @JvmField val rangeTracker = MutableStateFlow<CropRegion?>(null)
    @JvmField val faceResults = MutableSharedFlow<FaceResult>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val surface = MutableSharedFlow<SurfaceTexture?>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val capturePayloads = MutableSharedFlow<CaptureEventPayload>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val title = MutableStateFlow<String?>("")
    @JvmField val cameraSessions = MutableSharedFlow<CameraSession>(
        replay = 0, extraBufferCapacity = 12, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val steps = MutableSharedFlow<Step>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * A 36-slot buffer for detection events; once a collector lags by more than that, older
     * detections are dropped in favour of newer ones.
     */
    @JvmField val detections = MutableSharedFlow<Detection>(
        replay = 0, extraBufferCapacity = 36, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val alerts = MutableSharedFlow<AlertEvent>(
        replay = 0, extraBufferCapacity = 12, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Starts with an empty set rather than null, so collectors can read the set without a null
     * check before any sensor is reported.
     */
    @JvmField val sensorTypes = MutableStateFlow(SensorTypes(emptySet()))
    @JvmField val cameraEvents = MutableSharedFlow<CameraEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val frameCount = MutableStateFlow<Int?>(null)
    @JvmField val frameSources = MutableSharedFlow<FrameSource>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val cameraCapabilities = MutableStateFlow<CameraCapabilities?>(null)
    @JvmField val screenOrientation = MutableStateFlow<ScreenOrientation2?>(null)
    @JvmField val frameEvents = MutableSharedFlow<FrameEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val paused = MutableStateFlow<Boolean?>(null)
    @JvmField val cameraApi = MutableStateFlow<CameraApi?>(null)
    @JvmField val outcome3Events = MutableSharedFlow<Outcome3>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val faceDetections = MutableSharedFlow<FaceDetection>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val overlayBitmap = MutableStateFlow<Bitmap?>(null)
    @JvmField val cacheEntries = MutableSharedFlow<CacheEntry>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Declared as a MutableSharedFlow but backed by a MutableStateFlow, so it behaves as a state
     * flow: it replays its current value to new collectors, starts at null and ignores a value
     * equal to the current one.
     */
    @JvmField val integerEvents: MutableSharedFlow<Int?> = MutableStateFlow(null)
    @JvmField val alertState = MutableStateFlow<AlertState?>(null)
    @JvmField val statusText = MutableStateFlow<String?>(null)
    @JvmField val outcomes = MutableSharedFlow<Outcome>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val ready = MutableStateFlow(false)
    @JvmField val flashmarkEvents = MutableSharedFlow<FlashmarkEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val frameSource = MutableStateFlow<FrameSource?>(null)

    // Emits null so collectors drop the current surface.
    override fun reset() {
        // tryEmit cannot fail here because of DROP_OLDEST. With replay 0, if nothing is collecting
        // at that moment, the null is not stored and later collectors never see it.
        surface.tryEmit(null)
    }

    @JvmField val size = MutableStateFlow<Size?>(null)
    @JvmField val displayOrientation = MutableStateFlow<ScreenOrientation2?>(null)
    @JvmField val statusEvents = MutableSharedFlow<Message>(
        replay = 0, extraBufferCapacity = 42, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val integerState = MutableStateFlow<Int?>(null)
    @JvmField val emitRequest = MutableStateFlow<EmitRequest?>(null)
    @JvmField val spaceBounds = MutableStateFlow<SpaceBounds?>(null)
    @JvmField val alertRequests = MutableSharedFlow<AlertRequest>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    // StreamHub is a Java interface: its getters return these streams (where the two name a stream
    // differently, the getter is StreamHub's name).
    override fun getImageTypes() = imageTypes
    override fun getImagePairs() = imagePairs
    override fun getErrors() = errors
    /**
     * getProgressState hands out cameraCapabilities, so a reader of progress state receives
     * CameraCapabilities values or null.
     */
    override fun getProgressState() = cameraCapabilities
    override fun getPreviewSize() = previewSize
    override fun getEncodedFrames() = encodedFrames
    override fun getTimestamp() = timestamp
    override fun getEvents() = eventsFlow
    override fun getMessages() = messages
    override fun getPreviewBitmap() = previewBitmap
    override fun getSubtitle() = subtitle
    override fun getResults() = resultEvents
    override fun getStateEvents() = stateEvents
    override fun getCodecSelection() = codecSelection
    override fun getActive() = active
    /**
     * The crop region stream is the field named rangeTracker; it holds the latest CropRegion or
     * null.
     */
    override fun getCropRegion() = rangeTracker
    override fun getFaceResults() = faceResults
    override fun getSurface() = surface
    override fun getCapturePayloads() = capturePayloads
    override fun getTitle() = title
    /**
     * Config events come from cameraSessions, whose type is ConfigEvent under an import alias.
     */
    override fun getConfigEvents() = cameraSessions
    override fun getSteps() = steps
    override fun getDetections() = detections
    override fun getAlertEvents() = alerts
    override fun getSensorTypes() = sensorTypes
    override fun getCameraEvents() = cameraEvents
    override fun getFrameCount() = frameCount
    /**
     * The plural getter returns the buffered shared flow of frame sources. getCameraFrame further
     * down returns the frameSource state flow, which holds only the latest source.
     */
    override fun getCameraFrames() = frameSources
    /**
     * The stream config is the sessionConfig state flow, null until a producer sets one.
     */
    override fun getStreamConfig() = sessionConfig
    override fun getScreenOrientation() = screenOrientation
    override fun getFrameEvents() = frameEvents
    override fun getPaused() = paused
    override fun getCameraApi() = cameraApi
    override fun getOutcome3Events() = outcome3Events
    override fun getFaceDetections() = faceDetections
    override fun getOverlayBitmap() = overlayBitmap
    override fun getCacheEntries() = cacheEntries
    /**
     * Returns the state-flow-backed integerEvents, so collectors immediately get its current value
     * (null at first).
     */
    override fun getIntegerEvents() = integerEvents
    override fun getAlertState() = alertState
    override fun getStatusText() = statusText
    override fun getOutcomes() = outcomes
    override fun getReady() = ready
    override fun getFlashmarkEvents() = flashmarkEvents
    override fun getCameraFrame() = frameSource
    override fun getSize() = size
    override fun getDisplayOrientation() = displayOrientation
    /**
     * Message events come from statusEvents, a 42-slot shared flow. The plain messages stream of
     * strings is a separate flow with one slot.
     */
    override fun getMessageEvents() = statusEvents
    override fun getIntegerState() = integerState
    override fun getEmitRequest() = emitRequest
    override fun getSpaceBounds() = spaceBounds
    /**
     * Alert actions come from alertRequests; alerts and alertState are different streams for alert
     * events and alert state.
     */
    override fun getAlertActions() = alertRequests

    // The streams that session/SessionController hands its connection, display and break modules,
    // which nothing else in the session writes or reads.
    @JvmField val connectionOutput = MutableSharedFlow<Any>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val displayOutput = MutableSharedFlow<Any>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * A state flow, unlike the other break streams: it starts at null, keeps only the latest value
     * and replays it to new collectors.
     */
    @JvmField val breakProgress = MutableStateFlow<Int?>(null)
    @JvmField val breakEvents = MutableSharedFlow<Any>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Like the other break shared flows, it has replay 0 and three buffer slots, so signals
     * emitted with no collector subscribed are lost.
     */
    @JvmField val breakSignals = MutableSharedFlow<Any>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    @JvmField val breakInput = MutableSharedFlow<Any>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
}
