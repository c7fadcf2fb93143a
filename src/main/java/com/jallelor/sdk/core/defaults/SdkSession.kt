/*
 * Ties one session, built by sessionController, to the SDK's flows. At construction it starts two
 * coroutines: one feeds incoming messages to the session handler or the streamer, and one passes
 * progress codes to the session handler. Whatever the streamer reports is emitted on eventBus, and
 * coroutine failures become Failed outcomes there too. The streamer exists only after bindStreamer
 * has been called. The companion maps cancel and error kinds to string codes, and exposes private
 * members as SdkSession extensions.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.GenericException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.LocalizedContextException
import com.jallelor.sdk.api.exception.LocalizedResourceException
import com.jallelor.sdk.api.exception.LocalizedStringException
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.logging.LogEntry as Camera2
import com.jallelor.sdk.core.logging.LogLevel
import com.jallelor.sdk.core.session.SessionCallbacks
import com.jallelor.sdk.core.session.SessionFactory
import com.jallelor.sdk.core.session.SessionFactoryImpl
import com.jallelor.sdk.core.state.Message
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.ProtectedEvent
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.streaming.Streamer
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * launch in init runs on this scope, built from job and dispatcher (IO by default), so cancelling
 * job ends both collectors.
 */
internal class SdkSession(
    private val context: Context,
    serialString: String,
    accessToken: String,
    callback: ClientOptions.Callback,
    private val events: SharedFlow<Message>,
    private val eventBus: MutableSharedFlow<Outcome3>,
    private val progressFlow: StateFlow<Int?>,
    private val requirements: SettingsStore,
    cameraExposureCallback: ExposureListener,
    private val cameraCallbacks: CameraCallbacks,
    job: Job,
    sessionController: SessionFactory = SessionFactoryImpl(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ManagedScope(job, dispatcher), ProtectedEvent {
    /**
     * Only getError and setError touch this; the class never sets it itself.
     */
    private var lastError: JalleLorException? = null
    /**
     * Null until bindStreamer runs; each later bind replaces it.
     */
    private var streamer: Streamer? = null

    /**
     * Declared first because createSession takes it, and property initializers run top to bottom.
     * It receives this before sessionHandler is assigned.
     */
    private val listener = SessionStateHandler(this)
    private val sessionHandler = sessionController.createSession(context, requirements, serialString, accessToken, callback, cameraExposureCallback, listener)

    /**
     * Initializers above run first, so sessionHandler is set before either collector starts.
     */
    init {
        launch { events.collect { message -> handleVolatile(message) } }
        // Null progress is skipped, and StateFlow conflates, so a fast run of values may reach
        // onCode only as the latest one; this collect never completes on its own.
        launch { progressFlow.collect { progress -> progress?.let { sessionHandler.onCode(it) } } }
    }

    override fun doStop() {
        SessionCallbacks.SessionHelper.stopScan(sessionHandler)
    }

    /**
     * tryEmit does not suspend, and its result is unchecked, so an outcome is lost when the flow
     * has no room.
     */
    override fun handleCoroutineException(throwable: Throwable) {
        eventBus.tryEmit(Outcome3.Failed(GenericException(context, throwable)))
    }

    private fun handleVolatile(message: Message?) {
        // Messages are ignored until bindStreamer has set a streamer, save the session's start,
        // whose answer is the config that binds it.
        if (message is Message.ClientStart) sessionHandler.onUpdate(message.clientStartPacket)
        else if (message != null) streamer?.onEvent(message, this::emitStreamerEvent)
    }

    /**
     * Handed to streamer.onEvent as the callback for its outcomes, and reused by emitInterface.
     */
    private fun emitStreamerEvent(event: Outcome3) {
        val tag = ClassNameHelper.simpleNameOf(this)
        val message = "Streamer Event -> $event"
        eventBus.tryEmit(event)
    }

    // Reports permissions stored as failed, then clears the stored set.
    private fun checkPermissions() {
        // Entries are stored URL-encoded; "a%20b" is reported as the ERROR entry "a b".
        val failedPermissionsEncoded: Set<String>? = requirements.getStringSet()
        if (!failedPermissionsEncoded.isNullOrEmpty()) {
            // With no streamer the set is left stored untouched.
            if (streamer != null) {
                val failedPermissions = failedPermissionsEncoded.map { URLDecoder.decode(it, "UTF-8") }
                failedPermissions.forEach { finishSession(Camera2(it, LogLevel.ERROR)) }
                requirements.saveKeys(null)
            }
        }
    }

    private fun finishSession(logEntry: Camera2) {
        // The entry is dropped unless a streamer exists and reports isReady.
        streamer?.let { if (it.isReady) sessionHandler.onProgress(logEntry) }
    }

    private fun setStreamerSource(config: SessionConfig, b: Boolean) {
        // Only config.meta is used, and the new streamer shares sessionHandler with the session.
        streamer = Streamer.create(config.meta, sessionHandler, cameraCallbacks)
    }

    companion object {

        /**
         * As a when expression it must cover every Canceler case, so a new case won't compile
         * until it gets a string here.
         */
        private val Canceler.cancelMessage: String
            get() = when (this) {
                Canceler.INTEGRATION -> "canceled_integration"
                Canceler.USER -> "canceled_user"
            }

        /**
         * The first matching is check wins, e.g. a LocalizedResourceException gives
         * "error_camera_permission_denied"; any other JalleLorException gives "error_client".
         */
        private fun errorToCode(error: JalleLorException): String = when (error) {
            is LocalizedContextException -> "error_camera"
            is LocalizedResourceException -> "error_camera_permission_denied"
            is LocalizedStringException -> "error_network"
            else -> "error_client"
        }

        fun Canceler.cancelReasonFor(): String {
            return cancelMessage
        }

        fun errorCodeOf(error: JalleLorException): String {
            return errorToCode(error)
        }

        /**
         * These extensions reach private members because the companion sits inside the class;
         * callers need the companion in scope to use them.
         */
        fun SdkSession.getProgressFlow(): StateFlow<Int?> {
            return progressFlow
        }

        fun SdkSession.getEvents(): SharedFlow<Message> {
            return events
        }

        fun SdkSession.getSession() = sessionHandler

        fun SdkSession.getError(): JalleLorException? {
            return lastError
        }

        fun SdkSession.setError(error: JalleLorException?) {
            lastError = error
        }

        /**
         * Reports anything only once a streamer is bound.
         */
        fun SdkSession.checkFailedPermissions() {
            checkPermissions()
        }

        fun SdkSession.sendEvent(logEntry: Camera2) {
            finishSession(logEntry)
        }

        fun SdkSession.bindStreamer(config: SessionConfig) {
            setStreamerSource(config, false)
        }

        fun SdkSession.emitInterface(event: Outcome3) {
            emitStreamerEvent(event)
        }

        /**
         * Same path as collected messages, so a ClientStart sent here also goes to the session
         * handler.
         */
        fun SdkSession.onEvent(message: Message) {
            handleVolatile(message)
        }
    }
}
