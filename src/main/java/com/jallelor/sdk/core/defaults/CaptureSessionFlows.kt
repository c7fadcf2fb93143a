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
import com.jallelor.sdk.core.state.CameraEvent
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.Detection
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.FaceResult
import com.jallelor.sdk.core.state.FrameEncoded
import com.jallelor.sdk.core.state.ImagePair
import com.jallelor.sdk.core.state.ImageType2
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.Result
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.State
import com.jallelor.sdk.core.state.StreamHub
import com.jallelor.sdk.core.state.alert.AlertEvent
import com.jallelor.sdk.core.state.alert.AlertRequest
import com.jallelor.sdk.core.state.alert.AlertState
import com.jallelor.sdk.core.state.CaptureEventPayload
import com.jallelor.sdk.core.state.EmitRequest
import com.jallelor.sdk.core.state.FrameEvent
import com.jallelor.sdk.core.state.Step
import com.jallelor.sdk.core.state.FlashmarkEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Shared event streams for one capture session. Every shared flow uses DROP_OLDEST, so tryEmit
 * never fails or suspends; a slow collector loses its oldest unread items instead of blocking the
 * emitter.
 */
class CaptureSessionFlows : StreamHub {
    /**
     * With replay = 0, anything emitted while no collector is subscribed is dropped, not kept for
     * later collectors.
     */
    override val imageTypes = MutableSharedFlow<ImageType2>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * The only shared flow with replay: a collector that subscribes late still receives the last 6
     * pairs, and older pairs are discarded.
     */
    override val imagePairs = MutableSharedFlow<ImagePair>(
        replay = 6, extraBufferCapacity = 6, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val errors = MutableSharedFlow<Throwable>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val sessionConfig = MutableStateFlow<SessionConfig?>(null)
    override val previewSize = MutableStateFlow<Size?>(null)
    /**
     * The buffer holds up to 42 frames per collector before the oldest unread frame is dropped.
     */
    override val encodedFrames = MutableSharedFlow<FrameEncoded>(
        replay = 0, extraBufferCapacity = 42, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Starts at 10_000L rather than null or zero, so readers always get a non-null value.
     */
    override val timestamp = MutableStateFlow(10_000L)
    override val eventsFlow = MutableSharedFlow<Event>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val messages = MutableSharedFlow<String>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val previewBitmap = MutableStateFlow<Bitmap?>(null)
    override val subtitle = MutableStateFlow<String?>(null)
    override val resultEvents = MutableSharedFlow<Result>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val stateEvents = MutableSharedFlow<State>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val codecSelection = MutableStateFlow<CodecSelection?>(null)
    /**
     * State flows ignore writes of an equal value, so setting false again does not notify
     * collectors.
     */
    override val active = MutableStateFlow(false)
    override val rangeTracker = MutableStateFlow<CropRegion?>(null)
    override val faceResults = MutableSharedFlow<FaceResult>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val surface = MutableSharedFlow<SurfaceTexture?>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val capturePayloads = MutableSharedFlow<CaptureEventPayload>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Starts as an empty string, not null like subtitle and statusText, so null checks alone do
     * not tell whether a title was set.
     */
    override val title = MutableStateFlow<String?>("")
    override val cameraSessions = MutableSharedFlow<CameraSession>(
        replay = 0, extraBufferCapacity = 12, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val steps = MutableSharedFlow<Step>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val detections = MutableSharedFlow<Detection>(
        replay = 0, extraBufferCapacity = 36, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val alerts = MutableSharedFlow<AlertEvent>(
        replay = 0, extraBufferCapacity = 12, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val sensorTypes = MutableStateFlow(SensorTypes(emptySet()))
    override val cameraEvents = MutableSharedFlow<CameraEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val frameCount = MutableStateFlow<Int?>(null)
    override val frameSources = MutableSharedFlow<FrameSource>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val cameraCapabilities = MutableStateFlow<CameraCapabilities?>(null)
    override val screenOrientation = MutableStateFlow<ScreenOrientation2?>(null)
    override val frameEvents = MutableSharedFlow<FrameEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val paused = MutableStateFlow<Boolean?>(null)
    override val cameraApi = MutableStateFlow<CameraApi?>(null)
    override val outcome3Events = MutableSharedFlow<Outcome3>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val faceDetections = MutableSharedFlow<FaceDetection>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val overlayBitmap = MutableStateFlow<Bitmap?>(null)
    override val cacheEntries = MutableSharedFlow<CacheEntry>(
        replay = 0, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Declared as a shared flow but backed by a state flow. It always holds its latest value,
     * starting at null, and setting a value equal to the current one emits nothing.
     */
    override val integerEvents: MutableSharedFlow<Int?> = MutableStateFlow(null)
    override val alertState = MutableStateFlow<AlertState?>(null)
    override val statusText = MutableStateFlow<String?>(null)
    override val outcomes = MutableSharedFlow<Outcome>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val ready = MutableStateFlow(false)
    override val flashmarkEvents = MutableSharedFlow<FlashmarkEvent>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val frameSource = MutableStateFlow<FrameSource?>(null)

    // Emits null so collectors drop the current surface.
    override fun reset() {
        // The surface flow has no replay, so only collectors subscribed at this moment see the
        // null. The one-slot DROP_OLDEST buffer lets this call always succeed.
        surface.tryEmit(null)
    }

    override val size = MutableStateFlow<Size?>(null)
    override val displayOrientation = MutableStateFlow<ScreenOrientation2?>(null)
    override val statusEvents = MutableSharedFlow<Message>(
        replay = 0, extraBufferCapacity = 42, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val integerState = MutableStateFlow<Int?>(null)
    override val emitRequest = MutableStateFlow<EmitRequest?>(null)
    override val spaceBounds = MutableStateFlow<SpaceBounds?>(null)
    override val alertRequests = MutableSharedFlow<AlertRequest>(
        replay = 0, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
}
