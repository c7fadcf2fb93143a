package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.buffer.Header
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.cache.ScanConfig
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.checks.CaptureState
import com.jallelor.sdk.core.constants.ConfigProvider
import com.jallelor.sdk.core.encoding.Labeler
import com.jallelor.sdk.core.flash.FlashSequence
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.liveness.LivenessParameters
import com.jallelor.sdk.core.state.Alert
import com.jallelor.sdk.core.state.Awaiter
import com.jallelor.sdk.core.state.CropRegion
import com.jallelor.sdk.core.state.FaceResult
import com.jallelor.sdk.core.state.FailureCause
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.SampleRequester
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.SpaceBounds
import com.jallelor.sdk.core.state.State
import com.jallelor.sdk.core.state.events
import com.jallelor.sdk.core.state.event.UpdateFaceState
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaptureSessionTest {
    // An interface whose calls all answer null, except the ones answer names.
    private fun <T> fake(type: Class<T>, answer: (String) -> Any? = { null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    private val config = SessionConfig(
        "session", Header.VERIFY, FlashSequence("rg"), null, "tag", fake(Labeler::class.java),
        AllowedType.LIVENESS, fake(ConfigProvider::class.java), GpaParameters(1f, 1, 1, 0, 0, 0, 0, 0, 0),
        LivenessParameters(0.0, 3, 0.0, 0.0, doubleArrayOf(), 0.0, 0.0, 0.0, 3, 0, 0.0, 0.0, 0.0, 0.0, false, 0),
        fake(ScanConfig::class.java), null, true, false, false, null, false, null,
    )

    @Test
    fun frameBoundsPublishTheCropRegionHideTheAlertAndDismissItOnlyWhileTheStoreIsEnabled() {
        for (enabled in listOf(false, true)) {
            val cropRegion = MutableStateFlow(CropRegion(Rect(), RectF()))
            val alerts = MutableSharedFlow<Alert.Event>(replay = 5)
            val session = CaptureSession(
                RuntimeEnvironment.getApplication(), fake(SettingsStore::class.java) { if (it == "isEnabledB") enabled else null },
                fake(SampleRequester::class.java), fake(Awaiter::class.java), config,
                MutableSharedFlow<FaceResult>(), null, MutableStateFlow(SpaceBounds(Rect(), Rect())),
                MutableSharedFlow<FailureCause>(), MutableSharedFlow<State>(extraBufferCapacity = 1),
                MutableStateFlow(0), cropRegion, MutableSharedFlow<Alert.Action>(), alerts,
                MutableStateFlow(UpdateFaceState(CaptureState.NO_FACE)), MutableSharedFlow<Outcome2>(),
                MutableSharedFlow<events>(), MutableStateFlow<Bitmap?>(null), MutableSharedFlow<FrameSource>(),
                MutableSharedFlow<com.jallelor.sdk.core.defaults.CaptureState>(), MutableStateFlow<Size?>(null), MutableStateFlow<Size?>(null),
                MutableStateFlow<ScreenOrientation2?>(null), MutableStateFlow(ScreenOrientation2.PORTRAIT),
                MutableStateFlow(false), MutableSharedFlow<Throwable>(), Job(), Dispatchers.Unconfined,
            )

            session.onFrameBounds(Rect(1, 2, 3, 4), RectF(0.1f, 0.2f, 0.3f, 0.4f))

            assertEquals(CropRegion(Rect(1, 2, 3, 4), RectF(0.1f, 0.2f, 0.3f, 0.4f)), cropRegion.value)
            val expected = listOf(Alert.Event.Visibility(false)) + if (enabled) listOf(Alert.Event.Dismiss) else emptyList()
            assertEquals(expected, alerts.replayCache)
            session.stop()
        }
    }
}
