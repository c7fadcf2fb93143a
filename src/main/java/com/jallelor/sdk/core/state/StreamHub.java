/*
 * Declares the shared streams that SDK parts write to and read from, plus reset. MutableStateFlow
 * members hold one current value that a new collector receives at once and re-emit only when the
 * value changes by equals. MutableSharedFlow members carry events and hold no required current
 * value, so an emission without collectors is kept only if the implementation configures replay or
 * a buffer.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.core.camera2.CameraApi;
import com.jallelor.sdk.core.camera2.FrameSource;
import com.jallelor.sdk.core.state.CropRegion;
import com.jallelor.sdk.core.camera2.ScreenOrientation2;
import com.jallelor.sdk.core.exception.CodecSelection;
import com.jallelor.sdk.core.defaults.CacheEntry;
import com.jallelor.sdk.core.defaults.CaptureState;
import com.jallelor.sdk.core.state.event.UpdateFaceState;
import com.jallelor.sdk.core.defaults.ConfigEvent;
import com.jallelor.sdk.core.defaults.SensorTypes;
import com.jallelor.sdk.core.face2.FaceDetection;
import com.jallelor.sdk.core.buffer.SessionConfig;
import com.jallelor.sdk.core.camera2.CameraCapabilities;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * The single-type import of camera2.FrameSource shadows this package's FrameSource interface, so
 * every FrameSource below is the camera2 type. CaptureState here is the defaults one, not the
 * checks.CaptureState used by SessionState and RegionMapper.
 */
public interface StreamHub {
    /**
     * The liveness face state that the flow coordinator publishes and the liveness camera
     * controller is handed; each update is a new instance.
     */
    @NotNull
    MutableStateFlow<UpdateFaceState> getLivenessState();

    /**
     * The liveness capture's updates (face, bounds), which the capture session posts and the flow
     * coordinator reads.
     */
    @NotNull
    MutableSharedFlow<CaptureState> getCaptureUpdates();

    /**
     * What the camera screen shows, posted through the camera controller's frameFlow.
     */
    @NotNull
    MutableSharedFlow<UiState> getUiStates();

    /**
     * The genuine-presence sampler's state.
     */
    @NotNull
    MutableStateFlow<Boolean> getSamplerState();

    /**
     * Setting a String equal to the current title emits nothing, because StateFlow skips equal
     * values.
     */
    @NotNull
    MutableStateFlow<String> getTitle();

    @NotNull
    MutableStateFlow<CameraCapabilities> getProgressState();

    /**
     * Writing the same Long twice notifies collectors only once.
     */
    @NotNull
    MutableStateFlow<Long> getTimestamp();

    @NotNull
    MutableStateFlow<String> getSubtitle();

    @NotNull
    MutableStateFlow<Bitmap> getOverlayBitmap();

    @NotNull
    MutableStateFlow<SensorTypes> getSensorTypes();

    @NotNull
    MutableStateFlow<Integer> getFrameCount();

    @NotNull
    MutableStateFlow<SpaceBounds> getSpaceBounds();

    /**
     * ready, paused and active are three separate Boolean flows, so nothing here keeps them
     * consistent with each other.
     */
    @NotNull
    MutableStateFlow<Boolean> getReady();

    @NotNull
    MutableStateFlow<Boolean> getPaused();

    @NotNull
    MutableStateFlow<Boolean> getActive();

    @NotNull
    MutableStateFlow<Bitmap> getPreviewBitmap();

    /**
     * A SharedFlow with no current value, so a surface posted before anyone collects may be missed
     * unless the implementation replays it.
     */
    @NotNull
    MutableSharedFlow<SurfaceTexture> getSurface();

    /**
     * Holds only the latest frame source, while getCameraFrames below delivers each one as a
     * separate event.
     */
    @NotNull
    MutableStateFlow<FrameSource> getCameraFrame();

    @NotNull
    MutableSharedFlow<FaceResult> getFaceResults();

    @NotNull
    MutableSharedFlow<FaceDetection> getFaceDetections();

    @NotNull
    MutableSharedFlow<String> getMessages();

    @NotNull
    MutableSharedFlow<CacheEntry> getCacheEntries();

    @NotNull
    MutableSharedFlow<Result> getResults();

    @NotNull
    MutableSharedFlow<FrameEncoded> getEncodedFrames();

    @NotNull
    MutableSharedFlow<Outcome3> getOutcome3Events();

    @NotNull
    MutableSharedFlow<events> getDetections();

    @NotNull
    MutableSharedFlow<State> getStateEvents();

    @NotNull
    MutableSharedFlow<Message> getMessageEvents();

    @NotNull
    MutableSharedFlow<FailureCause> getCameraEvents();

    @NotNull
    MutableSharedFlow<FrameSource> getCameraFrames();

    @NotNull
    MutableStateFlow<CodecSelection> getCodecSelection();

    @NotNull
    MutableStateFlow<CropRegion> getCropRegion();

    @NotNull
    MutableStateFlow<SessionConfig> getStreamConfig();

    /**
     * This and getPreviewSize are two independent Size flows and can hold different values.
     */
    @NotNull
    MutableStateFlow<Size> getSize();

    @NotNull
    MutableSharedFlow<Integer> getIntegerEvents();

    @NotNull
    MutableStateFlow<Integer> getIntegerState();

    /**
     * Screen and display orientation are separate flows of the same type and are not tied together
     * here.
     */
    @NotNull
    MutableStateFlow<ScreenOrientation2> getScreenOrientation();

    @NotNull
    MutableStateFlow<CameraApi> getCameraApi();

    @NotNull
    MutableStateFlow<ScreenOrientation2> getDisplayOrientation();

    @NotNull
    MutableStateFlow<String> getStatusText();

    @NotNull
    MutableStateFlow<Event2.EmitRequest> getEmitRequest();

    @NotNull
    MutableStateFlow<Size> getPreviewSize();

    @NotNull
    MutableStateFlow<Alert.State> getAlertState();

    @NotNull
    MutableSharedFlow<Event> getEvents();

    @NotNull
    MutableSharedFlow<Outcome2> getOutcomes();

    @NotNull
    MutableSharedFlow<Alert.Event> getAlertEvents();

    @NotNull
    MutableSharedFlow<Event2.CaptureEventPayload> getCapturePayloads();

    @NotNull
    MutableSharedFlow<Event2.Step> getSteps();

    @NotNull
    MutableSharedFlow<Event2.FrameEvent> getFrameEvents();

    @NotNull
    MutableSharedFlow<ConfigEvent> getConfigEvents();

    @NotNull
    MutableSharedFlow<Alert.Action> getAlertActions();

    @NotNull
    MutableSharedFlow<ImageType2> getImageTypes();

    @NotNull
    MutableSharedFlow<FlashSequence.FlashmarkEvent> getFlashmarkEvents();

    @NotNull
    MutableSharedFlow<ImagePair> getImagePairs();

    /**
     * Errors travel here as plain Throwable events, apart from the typed FailureCause events on
     * getCameraEvents.
     */
    @NotNull
    MutableSharedFlow<Throwable> getErrors();

    void reset();
}
