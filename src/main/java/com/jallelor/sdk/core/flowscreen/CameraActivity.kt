package com.jallelor.sdk.core.flowscreen

import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.jallelor.sdk.R
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.device.ContextHolder
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.render.CaptureView
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Publishes this activity's request code; emit may suspend the caller.
 */
private suspend fun CameraActivity.emitRequestCode() {
    sessionHandler.integerState.emit(this.requestCode)
}

private suspend fun CameraActivity.emitReset() {
    sessionHandler.eventFlow.emit(Outcome2.Pending)
}

/**
 * The SDK's camera screen; one subclass per screen orientation (ActivityLauncher starts the one the
 * session asks for), which gives getScreenOrientation.
 */
open class CameraActivity : ComponentActivity(), CoroutineScope {

    lateinit var sessionHandler: CameraController

    var requestCode = 0

    val job = SupervisorJob()

    override val coroutineContext get() = Dispatchers.Main + job

    /** The camera preview: its size, its frame rate and the surface the session's camera films on. */
    lateinit var sdkConfig: CaptureView

    lateinit var titleView: TextView

    val progressFlow = MutableStateFlow(false)

    val stateFlow = MutableStateFlow(false)

    val errorReporter: SettingsStore by lazy { ContextHolder(this) }

    open fun getScreenOrientation(): ScreenOrientation2 = ScreenOrientation2.PORTRAIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionHandler = sessionState ?: run { finish(); return }
        try {
            setContentView(R.layout.jallelor_camera_screen)
        } catch (e: RuntimeException) {
            launch { FailureEmitter(this@CameraActivity)(this) }
            finish()
            return
        }
        sdkConfig = requireViewById<CaptureView>(R.id.capture_view)
        titleView = requireViewById<TextView>(R.id.primary_text_view)
        // The surface comes once the preview is laid out, so its size is known by then
        sdkConfig.onSurface = {
            sessionHandler.surfaceTextureFlow.tryEmit(it)
            launch(block = SizeEmitter(this, null) as suspend CoroutineScope.() -> Unit)
        }
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this))
        launch { SessionStarter(this@CameraActivity)(this) }
    }

    override fun onDestroy() {
        // The screen is gone: the session's camera is released
        if (::sessionHandler.isInitialized) sessionHandler.release()
        job.cancel()
        super.onDestroy()
    }

    /** Hands the screen's orientation to the session and follows the session's streams. */
    suspend fun startSession(scope: CoroutineScope) {
        scope.launch { emitOrientation() }
        scope.launch { FlowEmitContinuation(this@CameraActivity)(this) }
        scope.launch { emitRequestCode() }
        scope.launch { collectFrames(this@CameraActivity) }
        scope.launch { collectState(this@CameraActivity) }
        scope.launch { observePreviewSize(this) }
        scope.launch { ProgressStateCollector(this@CameraActivity)(this) }
        scope.launch { pollSession(this@CameraActivity) }
        // A final state of the running session ends the scan, and the screen closes (another session's
        // states, such as a refused second start's failure, leave it open)
        val session = SessionController.session
        scope.launch {
            SessionController.nativeState.first { it?.state?.isFinal == true && it.session == session }
            FinishAction(this@CameraActivity)(this)
        }
    }

    suspend fun resetState() {
        emitReset()
    }

    fun handleItems(updates: List<AnimationSpec>) {
        for (update in updates) {
            if (update is AnimationSpec.ColorFlash.SetBrightness) {
                launch(block = DelayedRunLambda(this, update.brightness, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    fun setBrightness(target: Float) {
        window.attributes = window.attributes.also { it.screenBrightness = target }
    }

    companion object {
        private var sessionState: CameraController? = null

        /** Set before the activity is started, so the session is in place when it starts. */
        fun setSessionState(controller: CameraController) {
            sessionState = controller
        }
    }

    /**
     * Callers need a coroutine, because emitting to the status flow suspends.
     */
    private suspend fun emitOrientation() {
        sessionHandler.statusFlow.emit(getScreenOrientation())
    }
}
