/*
 * Coordinates one liveness session at a time and exposes its progress through two state flows, one
 * for native events and one for UI state. startSession takes a mutex, rejects the new session if
 * the busy flag is set, and otherwise stores it, emits Idle, sets the Custom UI state and runs the
 * launch callback. Later calls to emitEvent and updateUiState act on the stored session, and each
 * emitted event sets the busy flag to the inverse of the event's isFinal.
 */
package com.jallelor.sdk.core.liveness

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.LocalizedMessageException
import com.jallelor.sdk.core.factory.SessionFactoryImpl
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.session3.SessionFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

object SessionController {

    // A lock which serializes session starts
    private val mutex = Mutex()

    // The current session
    private var currentSession: JalleLor.Session? = null

    /**
     * Each flow holds only its latest value, paired with its session, and stays null until the
     * first publish.
     */
    private val nativeStateMutable = MutableStateFlow<SessionState?>(null)
    private val uiStateMutable = MutableStateFlow<SessionUiState?>(null)

    val nativeState: StateFlow<SessionState?> = nativeStateMutable.asStateFlow()
    val uiState: StateFlow<SessionUiState?> = uiStateMutable.asStateFlow()

    // True if a session is currently running
    private val busy: AtomicBoolean = AtomicBoolean(false)

    val session: JalleLor.Session? get() = currentSession

    fun emitEvent(event: State) {
        // Events are dropped until a session has been stored, so emitEvent does nothing before the
        // first successful startSession.
        val currentSession = currentSession ?: return
        publishEventToSession(currentSession, event)
        // The controller stays busy until a final event is emitted
        busy.set(!event.isFinal)
    }

    fun createController(context: Context): SessionFactory {
        return SessionFactoryImpl(context.applicationContext)
    }

    /**
     * Starts the given [session], then runs [launchSession].
     */
    suspend fun startSession(
        context: Context,
        session: JalleLor.Session,
        launchSession: () -> Unit,
    ) {
        try {
            mutex.lock()

            try {
                // Refuse to start while another session is running
                if (busy.get()) {
                    val error =
                        LocalizedMessageException(context.getString(R.string.failed_busy_internal), null)
                    publishEventToSession(session, State.Failed(error))
                    return
                }

                // Store the current session
                currentSession = session
                // Idle is emitted before launchSession runs, so busy is already set from Idle's
                // isFinal when the launch starts.
                emitEvent(State.Idle)
                updateUiState(JalleLor.UIState.Custom)
                launchSession()

            } finally {
                // Unlocking in finally releases the mutex on the early return and on any
                // exception, including one thrown by launchSession.
                mutex.unlock()
            }
        } catch (e: JalleLorException) {
            // Only JalleLorException is reported to the session here, and other exceptions
            // propagate to the caller.
            e.printStackTrace()
            publishEventToSession(session, State.Failed(e))
        }

    }

    fun updateUiState(
        uiState: JalleLor.UIState
    ) {
        val currentSession = currentSession ?: return
        updateUiState(currentSession, uiState)
    }

    private fun updateUiState(
        session: JalleLor.Session,
        uiState: JalleLor.UIState?
    ) {
        uiStateMutable.value = SessionUiState(
            session = session,
            state = uiState
        )
    }

    private fun publishEventToSession(session: JalleLor.Session, event: State) {
        nativeStateMutable.value = SessionState(
            session = session,
            state = event
        )
    }

}
