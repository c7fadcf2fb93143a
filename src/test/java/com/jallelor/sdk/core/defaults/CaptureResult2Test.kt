/*
 * Checks that CaptureResult2 gives no frame result until both the camera type flow and the session
 * config flow have values, and that it then judges frames with the config's formulas. The result
 * reads the state flows passed in, so what convertFrame returns depends on what those flows hold
 * at the time of the call.
 */
package com.jallelor.sdk.core.defaults

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import app.liveness.ApiClient
import com.jallelor.sdk.core.analysis.Labeler
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.buffer.Header
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.cache.ScanConfig
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.checks.FaceState
import com.jallelor.sdk.core.constants.ConfigProvider
import com.jallelor.sdk.core.encoding.Labeler as AbortLabeler
import com.jallelor.sdk.core.face2.FaceDetection
import com.jallelor.sdk.core.flash.FlashSequence
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.liveness.LivenessParameters
import com.jallelor.sdk.core.state.Event
import com.jallelor.sdk.core.state.State
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.jallelor.sdk.core.display.SessionConfig as DisplaySessionConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CaptureResult2Test {
    /**
     * Builds an interface whose every call returns null, for collaborators whose answers the
     * assertions do not depend on.
     */
    private fun <T> fake(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null })

    @Test
    fun framesAreJudgedByTheSessionConfigsFormulasOnceTheCameraAndTheConfigHaveArrived() {
        val config = MutableStateFlow<SessionConfig?>(null)
        val camera = MutableStateFlow<CameraApi?>(null)
        // The unconfined dispatcher runs the result's work on the calling thread, so flow values
        // set below take effect before the next line runs.
        val result = CaptureResult2(
            RuntimeEnvironment.getApplication(), config, MutableSharedFlow<State>(), camera, MutableSharedFlow<Event>(),
            DisplaySessionConfig(), ApiClient(), Job(), Dispatchers.Unconfined,
        )
        val frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val face = FaceDetection(0.5, RectF(20f, 20f, 80f, 80f))
        camera.value = CameraApi.CAMERA2
        // With the camera known but no config yet, there is nothing to judge the frame by.
        assertNull(result.convertFrame(frame, face))

        config.value = SessionConfig(
            "session", Header.VERIFY, FlashSequence("rg"), null, "tag", fake(AbortLabeler::class.java),
            AllowedType.LIVENESS, fake(ConfigProvider::class.java), GpaParameters(1f, 1, 1, 0, 0, 0, 0, 0, 0),
            LivenessParameters(0.0, 3, 0.0, 0.0, doubleArrayOf(), 0.0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0.0, 0.0, false, 0),
            fake(ScanConfig::class.java), null, true, false, false, null, false, null,
            Labeler("0", "e", "0", "s > 0.4", "0", "s", "0", "h(0.5)"),
        )
        // The face size 0.5 meets the TOO_FAR formula s > 0.4; the other checks are given 0 and do
        // not fire here.
        assertEquals(FaceState.TOO_FAR, result.convertFrame(frame, face)!!.status)
        // The score formula is s itself, so the score equals the face size, 0.5.
        assertEquals(0.5, result.score!!, 0.0)
    }
}
