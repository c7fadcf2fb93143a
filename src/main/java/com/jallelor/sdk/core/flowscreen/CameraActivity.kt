package com.jallelor.sdk.core.flowscreen

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.Outcome2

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
internal open class CameraActivity : ComponentActivity() {

    lateinit var sessionHandler: CameraController

    var requestCode = 0

    open fun getScreenOrientation(): ScreenOrientation2 = ScreenOrientation2.PORTRAIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionHandler = sessionState!!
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
