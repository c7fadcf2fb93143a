/*
 * Turns a session's shared flows into states for its listener. start launches two collectors in
 * this ManagedScope: one on hub.outcome3Events for the server session's lifecycle, the other on
 * hub.outcomes for the camera screen. Each collector translates outcomes into a State for
 * stateListener. The modules list holds every Stoppable passed in, and doStop stops them in list
 * order.
 */
package com.jallelor.sdk.core.runner

import android.content.Context
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.animation3.Stoppable
import com.jallelor.sdk.core.config.FlowModule
import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.handler.Handler2
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.module.ConnectionModule
import com.jallelor.sdk.core.module.DisplayModule
import com.jallelor.sdk.core.module.SessionInfo
import com.jallelor.sdk.core.state.BreakEvent
import com.jallelor.sdk.core.module.CaptureModule
import com.jallelor.sdk.core.state.CatchEvent
import com.jallelor.sdk.core.state.FrameListener
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.ProtectedEvent
import com.jallelor.sdk.core.state.ReturnCallback
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.Startable
import com.jallelor.sdk.core.state.StateListener
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Runs one session over its modules, which start working as they are built: start() sends the
 * flow module as the session's start once the server's socket is open and hands the server
 * session's outcomes and the camera screen's on to the state listener as the session's states (and
 * the authorized config to the hub, where the display module opens the camera screen), stop() stops every
 * module, and cancel() reports the session canceled by the integration before stopping them.
 */
internal class SessionRunner(
    context: Context,
    private val hub: CaptureSessionFlows,
    sessionToken: String,
    captureModule: CaptureModule,
    connectionModule: ConnectionModule,
    sessionInfo: SessionInfo,
    settingsStore: SettingsStore,
    displayModule: DisplayModule,
    protectedEvent: ProtectedEvent,
    private val flowModule: FlowModule,
    remoteConfig: Handler2<JSONObject?>,
    catchEvent: CatchEvent,
    returnCallback: ReturnCallback,
    frameListener: FrameListener,
    breakEvent: BreakEvent?,
    private val stateListener: StateListener,
    job: Job
) : ManagedScope(job), Startable {

    /**
     * listOfNotNull drops breakEvent when it is null, which makes it the only optional module. The
     * order here is the order in which doStop stops the modules.
     */
    private val modules: List<Stoppable> = listOfNotNull(
        captureModule, connectionModule, displayModule, protectedEvent, flowModule, catchEvent,
        returnCallback, frameListener, breakEvent
    )

    override fun start() {
        // Collecting before start() returns: the socket may already be opening
        launch(start = CoroutineStart.UNDISPATCHED) {
            // Only Started, Authorized, Finished and Failed are acted on; any other outcome is
            // ignored.
            hub.outcome3Events.collect { outcome ->
                when (outcome) {
                    // The server's socket is open: the session's start asks it for its config
                    is Outcome3.Started -> hub.statusEvents.emit(Message.ClientStart(flowModule))
                    is Outcome3.Authorized -> {
                        // The server's config is the session's stream config, and the session is ready
                        hub.sessionConfig.value = outcome.sessionConfig
                        // sessionConfig is written before ready is set and before the listener
                        // hears Ready, so anything reacting to either already finds the config
                        // stored.
                        hub.ready.value = true
                        stateListener.onEvent(State.Ready)
                    }
                    is Outcome3.Finished -> stateListener.onEvent(State.Finished)
                    is Outcome3.Failed -> stateListener.onEvent(State.Failed(outcome.exception))
                    else -> {}
                }
            }
        }
        // The camera screen's outcomes: the user's back press cancels the session, a failure ends it
        launch {
            // The two collectors run as separate coroutines, so the listener may hear states from
            // the server and from the camera screen in either order.
            hub.outcomes.collect { outcome ->
                when (outcome) {
                    is Outcome2.Pending -> stateListener.onEvent(State.Canceled(Canceler.USER))
                    is Outcome2.Failure2 -> stateListener.onEvent(State.Failed(outcome.exception))
                    else -> {}
                }
            }
        }
    }

    override fun cancel() {
        // The listener hears Canceled(INTEGRATION) before any module stops, so it is told even if
        // stopping throws.
        stateListener.onEvent(State.Canceled(Canceler.INTEGRATION))
        stop()
    }

    override fun doStop() {
        // A throw from one module's stop skips the modules after it in the list.
        modules.forEach { it.stop() }
    }

    override fun handleCoroutineException(e: Throwable) {
        // An exception escaping a collector is only logged, under this class's simple name; no
        // State is sent for it.
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
    }
}
