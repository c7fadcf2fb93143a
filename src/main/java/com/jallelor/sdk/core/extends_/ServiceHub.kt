/*
 * Builds the collaborators of one capture session lazily from a SessionComponent, the session's
 * config, camera capabilities, a settings store and a Job. Each collaborator is created on first
 * access by Kotlin's default synchronized lazy, so every consumer within this hub shares one
 * instance. Calling getTelemetry or getAccessPolicy pulls in the rest of the graph: the sampler
 * builds the camera controller, controllers and flows it needs, which in turn build their own
 * dependencies. Both the camera controller and the sampler pick their liveness or genuine-presence
 * variant from sessionConfig.meta.
 */
package com.jallelor.sdk.core.extends_

import com.jallelor.sdk.core.animation3.GuardedCounter
import com.jallelor.sdk.core.buffer.AllowedType as AssuranceType
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.CameraComponents
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.defaults.BitmapProcessor
import com.jallelor.sdk.core.defaults.CaptureResult2 as CaptureController2
import com.jallelor.sdk.core.defaults.CaptureSession3
import com.jallelor.sdk.core.defaults.DefaultColorSequence
import com.jallelor.sdk.core.defaults.FrameCapture as DefaultFeedbackController
import com.jallelor.sdk.core.defaults.CaptureSession as DefaultFlowCoordinator
import com.jallelor.sdk.core.defaults.FlashSequencer as DefaultFrameRecorder
import com.jallelor.sdk.core.defaults.DefaultScheduler
import com.jallelor.sdk.core.defaults.CaptureController as DefaultStatusController
import com.jallelor.sdk.core.defaults.CaptureSession2 as GenuinePresenceCameraController
import com.jallelor.sdk.core.defaults.GenuinePresenceShortSampler
import com.jallelor.sdk.core.defaults.LivenessController as LivenessCameraController
import com.jallelor.sdk.core.defaults.LivenessShortSampler
import com.jallelor.sdk.core.flowscreen.ActivityLauncher
import com.jallelor.sdk.core.face.FaceDetectionAnalyzer as BitmapConverter
import com.jallelor.sdk.core.session3.SessionComponent
import com.jallelor.sdk.core.session3.SessionDependencies
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.FrameSource as CaptureController
import com.jallelor.sdk.core.state.ColorSequence
import com.jallelor.sdk.core.state.Awaiter as FeedbackController
import com.jallelor.sdk.core.state.SessionState as FlowCoordinator
import com.jallelor.sdk.core.state.BitmapProcessor as FrameProcessor
import com.jallelor.sdk.core.state.FlashSequence as FrameRecorder
import com.jallelor.sdk.core.state.Scheduler
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.ShortSampler
import com.jallelor.sdk.core.state.SampleRequester as StatusController
import com.jallelor.sdk.core.state.SyncFlags
import com.jallelor.sdk.core.state.Tickable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Most collaborators built here receive the same job; frameProcessor, activityLauncher,
 * colorSequence and scheduler do not.
 */
class ServiceHub(
    val component: SessionComponent,
    val sessionConfig: SessionConfig,
    val cameraCapabilities: CameraCapabilities,
    val settingsStore: SettingsStore,
    val job: Job,
) : SessionDependencies {

    /**
     * Pairs the imaging lifecycle with a BitmapConverter created for this hub; here only
     * statusController consumes it, so it is built when that controller is first needed.
     */
    private val frameProcessor: FrameProcessor by lazy {
        BitmapProcessor(component.imaging().lifecycle, BitmapConverter())
    }

    /**
     * Only the genuine-presence sampler uses this controller, so in a liveness session it is never
     * constructed. Its streams are handed over as read-only views through asStateFlow and
     * asSharedFlow.
     */
    private val captureController: CaptureController by lazy {
        CaptureController2(
            component.scope(),
            component.flows().streamConfig.asStateFlow(),
            component.flows().stateEvents,
            component.flows().cameraApi.asStateFlow(),
            component.flows().events.asSharedFlow(),
            component.captureControllerInput(),
            component.devices().captureOptions(),
            job,
        )
    }

    /**
     * Only the liveness sampler uses this session. It receives captureUpdates, the same flow that
     * flowCoordinator reads as a shared flow, and the same errors flow that flowCoordinator and
     * the genuine-presence sampler read.
     */
    private val captureSession: CaptureSession3 by lazy {
        CaptureSession3(
            component.imaging().captureSurface(),
            component.flows().captureUpdates,
            component.flows().errors,
            job,
        )
    }

    // The camera controller depends on the assurance type configured for the session.
    val cameraController: CameraController by lazy {
        // As an expression, this when must cover every value of meta. The liveness branch builds
        // SyncFlags from visible alone, while the genuine-presence branch passes visible, active
        // and cached.
        when (sessionConfig.meta) {
            AssuranceType.LIVENESS -> LivenessCameraController(
                component.scope(),
                component.flows().alertActions.asSharedFlow(),
                component.flows().alertEvents.asSharedFlow(),
                component.flows().livenessState.asStateFlow(),
                component.flows().cropRegion,
                settingsStore,
                component.devices(),
                component.flows().surface,
                component.flows().integerEvents,
                component.imaging().processor,
                component.flows().size,
                component.flows().integerState,
                component.flows().displayOrientation,
                component.flows().screenOrientation,
                component.flows().previewSize.asStateFlow(),
                component.flows().progressState.asStateFlow(),
                component.flows().outcomes,
                component.flows().uiStates,
                component.flows().statusText.asStateFlow(),
                component.db(),
                SyncFlags(sessionConfig.visible),
                job,
            )
            // Receives steps, frameEvents, capturePayloads, emitRequest and overlayBitmap, most as
            // read-only views. The genuine-presence sampler is given the same flows directly,
            // apart from steps, which it gets as a shared view.
            AssuranceType.GENUINE_PRESENCE -> GenuinePresenceCameraController(
                component.scope(),
                component.flows().steps,
                component.flows().frameEvents.asSharedFlow(),
                component.flows().capturePayloads.asSharedFlow(),
                component.flows().emitRequest.asStateFlow(),
                component.flows().overlayBitmap.asStateFlow(),
                settingsStore,
                component.devices(),
                component.flows().surface,
                component.flows().integerEvents,
                component.imaging().processor,
                component.flows().size,
                component.flows().integerState,
                component.flows().displayOrientation,
                component.flows().screenOrientation,
                component.flows().previewSize.asStateFlow(),
                component.flows().progressState.asStateFlow(),
                component.flows().outcomes,
                component.flows().uiStates,
                component.flows().statusText.asStateFlow(),
                component.db(),
                SyncFlags(
                    sessionConfig.visible,
                    sessionConfig.active,
                    sessionConfig.cached,
                ),
                job,
            )
        }
    }

    /**
     * Held as a Lazy object rather than a delegate, so getTelemetry reads .value explicitly. The
     * capture orientation is mapped to ScreenOrientation2 by constant name, and valueOf throws
     * IllegalArgumentException if no constant has that name. Building the launcher also forces
     * cameraController.
     */
    private val activityLauncher = lazy {
        val orientation = component.devices().captureOptions().orientation
        ActivityLauncher(component.scope(), ScreenOrientation2.valueOf(orientation.name), cameraController)
    }

    /**
     * Created eagerly and passed to both frameRecorder and the genuine-presence sampler, so both
     * work on this single instance.
     */
    private val guardedCounter = GuardedCounter()

    /**
     * Takes its limit and kind from the session config. It receives flashmarkEvents, which the
     * genuine-presence sampler reads as a shared view, and the same guardedCounter instance.
     */
    private val frameRecorder: FrameRecorder by lazy {
        DefaultFrameRecorder(
            component.scope(),
            sessionConfig.limit,
            sessionConfig.kind,
            component.flows().flashmarkEvents,
            guardedCounter,
            component.flows().outcomes,
            component.imaging().keyPairSource,
            component.imaging().processor,
            job,
        )
    }

    /**
     * The first access also builds frameProcessor. The same instance is handed to flowCoordinator
     * and to the genuine-presence sampler.
     */
    private val statusController: StatusController by lazy {
        DefaultStatusController(
            component.scope(),
            cameraCapabilities,
            frameProcessor,
            component.flows().screenOrientation.asStateFlow(),
            component.flows().outcomes,
            component.flows().messageEvents,
            component.flows().faceDetections,
            job,
        )
    }

    /**
     * Shares messageEvents and outcomes with statusController. This one instance is also passed to
     * flowCoordinator and the genuine-presence sampler.
     */
    private val feedbackController: FeedbackController by lazy {
        DefaultFeedbackController(
            component.scope(),
            component.imaging().parser,
            component.flows().messageEvents,
            component.flows().outcomes,
            component.flows().cameraFrame.asStateFlow(),
            component.flows().screenOrientation.asStateFlow(),
            job,
        )
    }

    /**
     * Constructing this forces statusController and feedbackController first. The seventh argument
     * is passed as null. Here only the liveness sampler depends on it, so genuine-presence
     * sessions never build it.
     */
    private val flowCoordinator: FlowCoordinator by lazy {
        DefaultFlowCoordinator(
            component.scope(),
            settingsStore,
            statusController,
            feedbackController,
            sessionConfig,
            component.flows().faceResults,
            null,
            component.flows().spaceBounds,
            component.flows().cameraEvents,
            component.flows().stateEvents,
            component.flows().frameCount,
            component.flows().cropRegion,
            component.flows().alertActions,
            component.flows().alertEvents,
            component.flows().livenessState,
            component.flows().outcomes,
            component.flows().detections,
            component.flows().previewBitmap,
            component.flows().cameraFrames,
            component.flows().captureUpdates.asSharedFlow(),
            component.flows().previewSize.asStateFlow(),
            component.flows().size.asStateFlow(),
            component.flows().screenOrientation.asStateFlow(),
            component.flows().displayOrientation.asStateFlow(),
            component.flows().ready.asStateFlow(),
            component.flows().errors.asSharedFlow(),
            job,
        )
    }

    /**
     * One instance is shared by whichever sampler variant is built.
     */
    private val colorSequence: ColorSequence by lazy { DefaultColorSequence() }

    /**
     * Only the liveness sampler takes this scheduler.
     */
    private val scheduler: Scheduler by lazy { DefaultScheduler() }

    // The sampler depends on the assurance type configured for the session.
    private val sampler = lazy<ShortSampler> {
        // Chooses the sampler from the same meta value as cameraController, and both variants
        // receive that controller. LIVENESS pulls in captureSession and flowCoordinator.
        // GENUINE_PRESENCE pulls in feedbackController, captureController, statusController and
        // frameRecorder, plus many raw flows and the shared guardedCounter.
        when (sessionConfig.meta) {
            AssuranceType.LIVENESS -> LivenessShortSampler(
                component.scope(),
                settingsStore,
                colorSequence,
                component.imaging().captureSurface(),
                scheduler,
                component.livenessSamplerInput(),
                captureSession,
                flowCoordinator,
                cameraController,
                sessionConfig,
                job,
            )
            AssuranceType.GENUINE_PRESENCE -> GenuinePresenceShortSampler(
                component.scope(),
                settingsStore,
                colorSequence,
                feedbackController,
                captureController,
                statusController,
                component.genuinePresenceSamplerInput(),
                frameRecorder,
                cameraController,
                sessionConfig,
                component.flows().messageEvents,
                component.flows().emitRequest,
                component.flows().frameEvents,
                component.flows().capturePayloads,
                component.flows().stateEvents,
                component.flows().frameCount,
                component.flows().samplerState,
                component.flows().overlayBitmap,
                component.flows().outcomes,
                component.flows().detections,
                component.flows().previewBitmap,
                component.flows().cameraFrames,
                component.flows().steps.asSharedFlow(),
                component.imaging().keyPairSource,
                component.flows().screenOrientation.asStateFlow(),
                component.flows().flashmarkEvents.asSharedFlow(),
                guardedCounter,
                component.flows().ready.asStateFlow(),
                component.flows().errors.asSharedFlow(),
                job,
            )
        }
    }

    /**
     * The first call builds the ActivityLauncher, and with it cameraController. Later calls return
     * that same launcher.
     */
    override fun getTelemetry(): Tickable = activityLauncher.value

    /**
     * The first call builds the sampler for the session's assurance type, together with every lazy
     * dependency that variant references. Later calls return the same sampler.
     */
    override fun getAccessPolicy(): ShortSampler = sampler.value

    /**
     * These private extensions give the component's properties local names and are used only
     * within this class. Each one returns the property on every call, so nothing is cached here
     * beyond the lazy collaborators.
     */
    private fun SessionComponent.scope() = context

    private fun SessionComponent.imaging() = renderer

    /**
     * Declared on CameraComponents and applied to the result of imaging(). Both captureSession and
     * the liveness sampler read the listener through it.
     */
    private fun CameraComponents.captureSurface() = listener

    private fun SessionComponent.flows() = callbacks

    private fun SessionComponent.devices() = request

    private fun SessionComponent.db() = settings

    private fun SessionComponent.captureControllerInput() = readyListener

    private fun SessionComponent.livenessSamplerInput() = events

    private fun SessionComponent.genuinePresenceSamplerInput() = metrics
}
