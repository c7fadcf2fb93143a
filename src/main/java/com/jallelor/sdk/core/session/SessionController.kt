/*
 * Builds the object graph for one capture session. It keeps one shared set of flows and hands them
 * to sensor, cache, camera, connection, display, event and flow modules. It then passes those
 * modules to a runner, and startCapture, stopCapture and releaseResources all forward to that
 * runner. Eager fields are created in declaration order during construction, while every lazy
 * module is built when the runner first needs it. Every module receives the same job, and the
 * hub's flows are the only channels through which modules see each other's state.
 */
package com.jallelor.sdk.core.session

import android.content.Context
import com.jallelor.sdk.core.camera.CameraComponents
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.config.FlowModule
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import com.jallelor.sdk.core.extends_.ServiceHub
import com.jallelor.sdk.core.session3.SessionComponent
import com.jallelor.sdk.core.session3.SessionDependencies
import com.jallelor.sdk.core.session3.SessionFactory
import com.jallelor.sdk.core.cache.SessionController as DefaultFrameListener
import com.jallelor.sdk.core.impl.BreakEventSource
import com.jallelor.sdk.core.defaults.FoldSensorMonitor
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.Session
import com.jallelor.sdk.core.impl.DefaultConnectionModule
import com.jallelor.sdk.core.impl.DefaultDisplayModule
import com.jallelor.sdk.core.impl.DefaultFlowModule
import com.jallelor.sdk.core.defaults.PageCache
import com.jallelor.sdk.core.defaults.UiStateHandler as DefaultStateListener
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.defaults.SensorSampler
import com.jallelor.sdk.core.defaults.SdkSession
import com.jallelor.sdk.core.display.SessionConfig as SessionLog
import com.jallelor.sdk.core.state.BreakEvent
import com.jallelor.sdk.core.module.CaptureModule
import com.jallelor.sdk.core.state.CatchEvent
import com.jallelor.sdk.core.module.ConnectionModule
import com.jallelor.sdk.core.module.DisplayModule
import com.jallelor.sdk.core.state.FrameListener
import com.jallelor.sdk.core.state.NativeEvent
import com.jallelor.sdk.core.state.ProtectedEvent
import com.jallelor.sdk.core.state.ReturnCallback
import com.jallelor.sdk.core.module.SessionInfo
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.Startable
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.state.StreamHub
import com.jallelor.sdk.core.handler.Handler2 as RemoteConfig
import com.jallelor.sdk.core.runner.SessionRunner
import com.jallelor.sdk.core.telemetry.EventReporter as StoredRemoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Implements SessionComponent by serving its own fields through the getters at the end of the
 * class; every constructor value is a val and is never reassigned.
 */
internal class SessionController(
    private val dependencies: SessionFactory,
    private val sessionId: String,
    private val sessionToken: String,
    private val options: ClientOptions,
    private val config: Config,
    private val settings: SettingsStore,
    private val job: Job
) : SessionComponent {

    private val appContext: Context by lazy {
        dependencies.getContext()
    }

    private val hub: CaptureSessionFlows by lazy {
        CaptureSessionFlows()
    }

    private val log: SessionLog by lazy {
        SessionLog()
    }

    /**
     * This is eager and must stay above components, whose initialiser reads it through
     * remoteConfig(); if the order were swapped, that read would find the field still
     * uninitialised.
     */
    private val remote: RemoteConfig<JSONObject?> = StoredRemoteConfig.create(context())

    private val components: CameraComponents = remoteConfig().primary

    /**
     * This single instance is returned by both getSettings and localStateListener and is also
     * given to the runner, so all three share its state.
     */
    private val stateListenerImpl: DefaultStateListener = DefaultStateListener()

    /**
     * Built on first access, which happens when the runner is constructed; the hub's state and
     * surface flows arrive only as read-only shared views.
     */
    private val captureModule: CaptureModule by lazy {
        Session(
            context(), streamHub().cameraCapabilities, streamHub().previewSize,
            streamHub().stateEvents.asSharedFlow(), streamHub().cameraEvents, streamHub().frameSources,
            streamHub().frameSource, cameraComponents().keyPairSource, streamHub().cameraApi,
            streamHub().surface.asSharedFlow(), streamHub().eventsFlow,
            clientOptions().captureOptions(), sessionLog(), job
        )
    }

    /**
     * Reads capabilities, preview size and ready as read-only state flows, and shares the
     * statusEvents view with protectedEvent.
     */
    private val connectionModule: ConnectionModule by lazy {
        DefaultConnectionModule(
            context(), streamHub().cameraCapabilities.asStateFlow(), streamHub().previewSize.asStateFlow(),
            streamHub().ready.asStateFlow(), streamHub().integerState,
            streamHub().statusEvents.asSharedFlow(), streamHub().outcome3Events,
            streamHub().connectionOutput, cameraComponents().processor, job
        )
    }

    /**
     * Receives this controller itself, so it can reach the same getters that the other modules are
     * fed from.
     */
    private val displayModule: DisplayModule by lazy {
        DefaultDisplayModule(
            context(), this, clientOptions(), streamHub().ready.asStateFlow(),
            streamHub().sessionConfig, streamHub().displayOutput, streamHub().cameraCapabilities.asStateFlow(),
            streamHub().statusText, job
        )
    }

    /**
     * This is eager and is created during construction, before the runner exists. It takes a set
     * of five integer sensor codes plus the mutable cacheEntries, errors and timestamp flows.
     */
    private val nativeEvent: NativeEvent = SensorSampler(
        context(), SensorTypes(setOf(1, 10, 4, 9, 11)), streamHub().cacheEntries, streamHub().sensorTypes,
        streamHub().errors, streamHub().timestamp, job
    )

    /**
     * Must stay below nativeEvent, because its initialiser reads that field; it gets cacheEntries
     * only as a read-only shared view.
     */
    private val returnCallbackImpl: ReturnCallback = PageCache(
        nativeEvent, streamHub().timestamp, streamHub().errors, streamHub().cacheEntries.asSharedFlow(), job
    )

    /**
     * Takes the same inputs as returnCallbackImpl, so the two read the same cache entries side by
     * side.
     */
    private val frameListenerImpl: FrameListener = DefaultFrameListener(
        nativeEvent, streamHub().timestamp, streamHub().errors, streamHub().cacheEntries.asSharedFlow(), job
    )

    /**
     * This is eager and receives the mutable active flow, which flowModule later reads as a
     * read-only state flow.
     */
    private val catchEvent: CatchEvent = FoldSensorMonitor(context(), streamHub().active, job)

    /**
     * The only module built from both sessionId and sessionToken.
     */
    private val protectedEvent: ProtectedEvent by lazy {
        SdkSession(
            context(), sessionId, sessionToken, clientOptions().eventOptions(),
            streamHub().statusEvents.asSharedFlow(), streamHub().outcome3Events, streamHub().integerState,
            settingsStore(), cameraComponents().exposureListener, cameraComponents().parser, job
        )
    }

    /**
     * sessionInfo() is fetched once, at build time, and that value is kept.
     */
    private val flowModule: FlowModule by lazy {
        DefaultFlowModule(
            context(), sessionToken, clientOptions(), sessionLog(), streamHub().sensorTypes.asStateFlow(),
            streamHub().active.asStateFlow(), sessionInfo(), config
        )
    }

    /**
     * Never built unless the runner is created while isEnabledC returns true, because the runner
     * is the only code that reads this field.
     */
    private val breakEvent: BreakEvent by lazy {
        BreakEventSource(
            streamHub().cameraCapabilities.asStateFlow(), streamHub().previewSize.asStateFlow(),
            streamHub().integerState.asStateFlow(), streamHub().cameraApi.asStateFlow(),
            remoteConfig().secondary.footerSource.stateFlow.asStateFlow(),
            remoteConfig().secondary.headerSource.messageFlow.asStateFlow(),
            remoteConfig().secondary.previewSource.statusFlow.asStateFlow(),
            remoteConfig().secondary.statusSource.progressFlow.asStateFlow(),
            streamHub().paused.asStateFlow(), streamHub().breakProgress.asStateFlow(),
            streamHub().breakEvents.asSharedFlow(), streamHub().breakSignals.asSharedFlow(),
            streamHub().breakInput, job
        )
    }

    /**
     * Constructed on whichever of startCapture, stopCapture or releaseResources is called first.
     * Building it forces every lazy module above it to be built as well.
     */
    private val runner: Startable by lazy {
        // The setting is read only here, once, so changing it after the runner exists does not add
        // or remove break events.
        SessionRunner(
            context(), streamHub(), sessionToken, captureModule, connectionModule, sessionInfo(), settingsStore(),
            displayModule, protectedEvent, flowModule, remoteConfig(), catchEvent, returnCallback(),
            frameListener(),
            // Break events are only handed on when the settings enable them
            if (settingsStore().isEnabledC()) breakEvent else null,
            localStateListener(), job
        )
    }

    /**
     * Returns a new ServiceHub on each call, built from the caller's factory, input and
     * capabilities but with this controller's settings and job.
     */
    override fun createSessionHandler(
        factory: SessionComponent,
        input: SessionConfig,
        capabilities: CameraCapabilities
    ): SessionDependencies {
        return ServiceHub(factory, input, capabilities, settings, job)
    }

    override fun getSettings(): StateListener {
        return localStateListener()
    }

    fun context(): Context {
        return appContext
    }

    fun streamHub(): CaptureSessionFlows {
        return hub
    }

    fun returnCallback(): ReturnCallback {
        return returnCallbackImpl
    }

    fun sessionLog(): SessionLog {
        return log
    }

    fun frameListener(): FrameListener {
        return frameListenerImpl
    }

    fun clientOptions(): ClientOptions {
        return options
    }

    /**
     * Stops the runner without cancelling it; compare releaseResources, which calls cancel.
     */
    override fun stopCapture() {
        runner.stop()
    }

    /**
     * Calling this before startCapture still builds the full module graph first, because the
     * runner is lazy.
     */
    override fun releaseResources() {
        runner.cancel()
    }

    override fun startCapture() {
        runner.start()
    }

    fun cameraComponents(): CameraComponents {
        return components
    }

    /**
     * The interface getters below only forward to the public accessors, so both paths return the
     * same instances.
     */
    override fun getContext(): Context = context()

    override fun getCallbacks(): StreamHub = streamHub()

    override fun getEvents(): ReturnCallback = returnCallback()

    override fun getReadyListener(): SessionLog = sessionLog()

    override fun getMetrics(): FrameListener = frameListener()

    override fun getRequest(): ClientOptions = clientOptions()

    override fun getRenderer(): CameraComponents = cameraComponents()

    fun localStateListener(): DefaultStateListener {
        return stateListenerImpl
    }

    fun remoteConfig(): RemoteConfig<JSONObject?> {
        return remote
    }

    fun settingsStore(): SettingsStore {
        return settings
    }

    /**
     * Not cached: each call asks dependencies again, while flowModule and the runner keep the
     * value they received when they were built.
     */
    fun sessionInfo(): SessionInfo {
        return dependencies.sessionInfo()
    }
}
