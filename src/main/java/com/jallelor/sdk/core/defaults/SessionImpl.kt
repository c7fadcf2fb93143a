/*
 * Runs one session. start() watches the raw state flow, then launches a job that hands this
 * session to the injected scope function; when that function invokes its callback, a component is
 * built from the factory, stored in activeCall and set capturing. cancel() stops the waiting job
 * and stops any stored component, while a Success state only clears the stored reference. The
 * public state and uiState flows are mapped from the raw flows and shared eagerly in this scope.
 * Two sessions are equal only if they share the same random UUID.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import app.liveness.ApiClient
import jallelor.Request
import com.jallelor.sdk.R
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.LocalizedMessageException
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.liveness.SessionState
import com.jallelor.sdk.core.liveness.SessionUiState
import com.jallelor.sdk.core.session3.SessionComponent
import com.jallelor.sdk.core.session3.SessionFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.UUID

internal class SessionImpl(
    private val environment: SessionFactory,
    private val client: ApiClient,
    override val baseUrl: String,
    override val token: String,
    private val options: Config = Config(),
    private val rawState: StateFlow<SessionState?>,
    private val uiStateSource: StateFlow<SessionUiState?>,
    private val scope: suspend (Context, JalleLor.Session, () -> Unit) -> Unit,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ManagedScope(null, dispatcher), JalleLor.Session {

    /**
     * Set once start() has run; a session can only be started once
     */
    private var started: Boolean = false

    /**
     * Job that waits for the controller to admit this session and then builds its component
     */
    private var startJob: Job? = null

    override fun start() {
        // A second call throws, with a message taken from the factory's context.
        if (started) throw LocalizedMessageException(environment.getContext().getString(R.string.jallelor_already_started), null)
        started = true

        // Launched before the start job, so state is watched even while the session is still
        // waiting for the callback.
        startStateFlowWatcher()
        // The controller lets one session run at a time; once this one is let in, its component is
        // built and started.
        startJob = launch {
            scope(environment.getContext(), this@SessionImpl) {
                // Storing the component lets cancel() or a Success state reach it later.
                activeCall = environment.createComponent(baseUrl, token, ClientOptions(client), options, job)
                    .also { it.startCapture() }
            }
        }
    }

    override fun doStop() {
        // Stopping needs no extra work here
    }

    override fun cancel() {
        // Cancelling the job covers a session still waiting for the callback; releaseCall covers a
        // component that was already built.
        startJob?.cancel()
        releaseCall()
    }

    /**
     * Random for each instance, and the only input to equals and hashCode.
     */
    override val uuid: UUID = UUID.randomUUID()

    //#region State
    override val state: StateFlow<Request?>
        get() = ConvertingFlow(rawState.filterNotNull(), this)
            .map { it.toRequest() }
            .stateIn(this, SharingStarted.Eagerly, null)

    /**
     * Like state, each read builds a new flow and starts another eager collector in this scope,
     * holding Custom until a mapped value arrives.
     */
    override val uiState: StateFlow<JalleLor.UIState>
        get() = SessionUiStateFlow(uiStateSource.filterNotNull(), this)
            .map { it.mapped() }
            .stateIn(this, SharingStarted.Eagerly, JalleLor.UIState.Custom)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass stops subclasses from matching.
        if (other?.javaClass != javaClass) return false

        other as SessionImpl

        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {

        return uuid.hashCode()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $throwable", null)
        throwable.printStackTrace()
    }
    //#endregion

    //#region Coroutines
    private fun releaseCall() {
        // With no stored component this does nothing.
        activeCall?.stopCapture()
        activeCall = null
    }

    private fun launchCallRelease() {
        launch { releaseCall() }
    }

    //#endregion

    /**
     * Component of the running session; released on cancel()
     */
    internal var activeCall: SessionComponent? = null
        set(value) {
            field = value
        }

    private fun startStateFlowWatcher() {
        rawState
            .onEach { state ->
                if (state?.state is State.Success) {
                    // The reference is cleared without calling stopCapture, so a later cancel()
                    // finds nothing to stop.
                    activeCall = null
                }
            }
            .launchIn(this)
    }
}
