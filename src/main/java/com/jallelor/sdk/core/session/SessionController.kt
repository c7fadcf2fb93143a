package com.jallelor.sdk.core.session

import android.content.Context
import com.jallelor.sdk.core.camera.CameraComponents
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.config.FlowModule
import com.jallelor.sdk.core.contract.Session
import com.jallelor.sdk.core.session3.SessionDependencies
import com.jallelor.sdk.core.session3.SessionFactory
import com.jallelor.sdk.core.frames.DefaultFrameListener
import com.jallelor.sdk.core.impl.BreakEventSource
import com.jallelor.sdk.core.impl.CatchEventSource
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.impl.DefaultCaptureModule
import com.jallelor.sdk.core.impl.DefaultConnectionModule
import com.jallelor.sdk.core.impl.DefaultDisplayModule
import com.jallelor.sdk.core.impl.DefaultFlowModule
import com.jallelor.sdk.core.impl.DefaultReturnCallback
import com.jallelor.sdk.core.impl.DefaultStateListener
import com.jallelor.sdk.core.impl.EventCodeSet
import com.jallelor.sdk.core.impl.NativeEventSource
import com.jallelor.sdk.core.impl.ProtectedEventSource
import com.jallelor.sdk.core.input.SessionInput
import com.jallelor.sdk.core.logging.SessionLog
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
import com.jallelor.sdk.core.remote.RemoteConfig
import com.jallelor.sdk.core.runner.SessionRunner
import com.jallelor.sdk.core.storage.StoredRemoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Holds the modules of one session. Properties are set up in declaration order: the eager ones run
 * in the constructor, and the lazy ones are built on first use, mostly when the runner is first
 * touched.
 */
internal class SessionController(
    private val dependencies: SessionDependencies,
    private val sessionId: String,
    private val sessionToken: String,
    private val options: ClientOptions,
    private val config: Config,
    private val settings: SettingsStore,
    private val job: Job
) : SessionFactory {

    /**
     * This delegate must stay declared above remote. The initializer of remote calls context()
     * during construction, and from any lower position it would find the delegate not yet set.
     */
    private val appContext: Context by lazy {
        dependencies.context()
    }

    private val hub: StreamHub by lazy {
        StreamHub()
    }

    private val log: SessionLog by lazy {
        SessionLog()
    }

    /**
     * This is built eagerly in the constructor. It must stay above components, which reads it
     * through remoteConfig().
     */
    private val remote: RemoteConfig<JSONObject> = StoredRemoteConfig.create(context())

    private val components: CameraComponents = remoteConfig().cameraComponents()

    private val stateListenerImpl: DefaultStateListener = DefaultStateListener()

    private val captureModule: CaptureModule by lazy {
        DefaultCaptureModule(
            context(), streamHub().sessionState(), streamHub().cameraState(),
            streamHub().captureEvents().asSharedFlow(), streamHub().captureInput(), streamHub().captureOutput(),
            streamHub().captureStatus(), cameraComponents().captureFeed(), streamHub().captureProgress(),
            streamHub().captureSignals().asSharedFlow(), streamHub().captureCommands(),
            clientOptions().captureOptions(), sessionLog(), job
        )
    }

    private val connectionModule: ConnectionModule by lazy {
        DefaultConnectionModule(
            context(), streamHub().sessionState().asStateFlow(), streamHub().cameraState().asStateFlow(),
            streamHub().connectionState().asStateFlow(), streamHub().connectionProgress(),
            streamHub().connectionEvents().asSharedFlow(), streamHub().connectionInput(),
            streamHub().connectionOutput(), cameraComponents().connectionFeed(), job
        )
    }

    private val displayModule: DisplayModule by lazy {
        DefaultDisplayModule(
            context(), this, clientOptions().displayOptions(), streamHub().displayState().asStateFlow(),
            streamHub().displayInput(), streamHub().displayOutput(), streamHub().sessionState().asStateFlow(),
            streamHub().displayStatus(), job
        )
    }

    /**
     * This is eager, and returnCallbackImpl and frameListenerImpl both take it, so it must stay
     * declared above them. Its call to streamHub() also creates the hub here, at construction.
     */
    private val nativeEvent: NativeEvent = NativeEventSource(
        context(), EventCodeSet(setOf(1, 10, 4, 9, 11)), streamHub().nativeMessages(), streamHub().eventCodes(),
        streamHub().errors(), streamHub().timestamp(), job
    )

    private val returnCallbackImpl: ReturnCallback = DefaultReturnCallback(
        nativeEvent, streamHub().timestamp(), streamHub().errors(), streamHub().nativeMessages().asSharedFlow(), job
    )

    private val frameListenerImpl: FrameListener = DefaultFrameListener(
        nativeEvent, streamHub().timestamp(), streamHub().errors(), streamHub().nativeMessages().asSharedFlow(), job
    )

    private val catchEvent: CatchEvent = CatchEventSource(context(), streamHub().activeFlag(), job)

    private val protectedEvent: ProtectedEvent by lazy {
        ProtectedEventSource(
            context(), sessionId, sessionToken, clientOptions().eventOptions(),
            streamHub().reportEvents().asSharedFlow(), streamHub().reportInput(), streamHub().reportOutput(),
            settingsStore(), cameraComponents().eventFeed(), cameraComponents().eventSink(), job
        )
    }

    private val flowModule: FlowModule by lazy {
        DefaultFlowModule(
            context(), sessionToken, clientOptions(), sessionLog(), streamHub().eventCodes().asStateFlow(),
            streamHub().activeFlag().asStateFlow(), sessionInfo(), config
        )
    }

    private val breakEvent: BreakEvent by lazy {
        BreakEventSource(
            streamHub().sessionState().asStateFlow(), streamHub().cameraState().asStateFlow(),
            streamHub().connectionProgress().asStateFlow(), streamHub().captureProgress().asStateFlow(),
            remoteConfig().features().primary().state().asStateFlow(),
            remoteConfig().features().secondary().state().asStateFlow(),
            remoteConfig().features().tertiary().state().asStateFlow(),
            remoteConfig().features().quaternary().state().asStateFlow(),
            streamHub().breakState().asStateFlow(), streamHub().breakProgress().asStateFlow(),
            streamHub().breakEvents().asSharedFlow(), streamHub().breakSignals().asSharedFlow(),
            streamHub().breakInput(), job
        )
    }

    /**
     * The first call to start, stop or cancel builds the runner and, through it, every lazy module
     * it takes, so calling stop or cancel before start still constructs them all. The settings
     * check below runs only once, at that point. When it is false, breakEvent is never
     * constructed, and a later change to the settings has no effect on this runner.
     */
    private val runner: Startable by lazy {
        SessionRunner(
            context(), streamHub(), sessionToken, captureModule, connectionModule, sessionInfo(), settingsStore(),
            displayModule, protectedEvent, flowModule, remoteConfig(), catchEvent, returnCallback(),
            frameListener(),
            // Break events are only handed on when the settings enable them
            if (settingsStore().isEnabled()) breakEvent else null,
            localStateListener(), job
        )
    }

    override fun createSession(
        factory: SessionFactory,
        input: SessionInput,
        capabilities: CameraCapabilities
    ): Session {
        // Each call returns a new session, and every one shares this controller's settings and
        // job. The session is given the passed factory, not this controller.
        return DefaultSession(factory, input, capabilities, settings, job)
    }

    override fun stateListener(): StateListener? {
        return localStateListener()
    }

    override fun context(): Context {
        return appContext
    }

    override fun streamHub(): StreamHub {
        return hub
    }

    override fun returnCallback(): ReturnCallback {
        return returnCallbackImpl
    }

    override fun sessionLog(): SessionLog {
        return log
    }

    override fun frameListener(): FrameListener {
        return frameListenerImpl
    }

    override fun clientOptions(): ClientOptions {
        return options
    }

    override fun stop() {
        runner.stop()
    }

    override fun cancel() {
        runner.cancel()
    }

    override fun start() {
        runner.start()
    }

    override fun cameraComponents(): CameraComponents {
        return components
    }

    fun localStateListener(): DefaultStateListener {
        return stateListenerImpl
    }

    fun remoteConfig(): RemoteConfig<JSONObject> {
        return remote
    }

    fun settingsStore(): SettingsStore {
        return settings
    }

    fun sessionInfo(): SessionInfo {
        // This is fetched from dependencies on every call and is not cached here.
        return dependencies.sessionInfo()
    }
}
