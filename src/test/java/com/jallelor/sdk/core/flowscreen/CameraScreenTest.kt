/*
 * Runs the landscape camera screen under Robolectric against a LivenessController whose streams
 * all come from one CaptureSessionFlows hub. Both the screen and the test read and write that hub.
 * ActivityLauncher starts the screen, Robolectric builds it from the recorded intent, and each
 * looper idle lets posted UI work run before the hub's values are checked. Collectors on
 * Dispatchers.Unconfined record surfaces and outcomes as they are emitted, and a FrameProcessor
 * stub counts measurements.
 */
package com.jallelor.sdk.core.flowscreen

import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import android.widget.TextView
import app.liveness.ApiClient
import com.jallelor.sdk.R
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.LivenessController
import com.jallelor.sdk.core.defaults.UiStateHandler
import com.jallelor.sdk.core.device.ContextHolder
import com.jallelor.sdk.core.render.CaptureView
import com.jallelor.sdk.core.state.AnimationSpec
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.state.StreamHub
import com.jallelor.sdk.core.state.SyncFlags
import com.jallelor.sdk.core.state.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraScreenTest {

    @Test
    fun theScreenTheSessionStartsHandsOnItsPreviewAndFollowsTheSessionsStates() {
        val app = RuntimeEnvironment.getApplication()
        // Sets enabledB in jallelor_settings before the screen exists. commit writes it
        // synchronously, so the value is stored before the launch.
        app.getSharedPreferences("jallelor_settings", Context.MODE_PRIVATE).edit().putBoolean("enabledB", true).commit()
        val hub: StreamHub = CaptureSessionFlows()
        val measurements = mutableListOf<Measurement>()
        // Records every measurement the controller passes on, so the timer's output can be
        // counted.
        val codec = object : FrameProcessor {
            override fun getBrightness() = 0f
            override suspend fun process(measurement: Measurement) { measurements += measurement }
        }
        // The liveness session's camera controller, over the session's streams as ServiceHub builds it
        val controller = LivenessController(
            app, hub.alertActions, hub.alertEvents, hub.livenessState, hub.cropRegion, ContextHolder(app),
            ClientOptions(ApiClient()), hub.surface, hub.integerEvents, codec, hub.size, hub.integerState,
            hub.displayOrientation, hub.screenOrientation, hub.previewSize, hub.progressState, hub.outcomes,
            hub.uiStates, hub.statusText, UiStateHandler(), SyncFlags(), Job(),
        )
        val outcomes = mutableListOf<Outcome2>()
        // Because collectors here resume on the emitting thread, each value is already in its list
        // when the emit call returns.
        val collecting = CoroutineScope(Dispatchers.Unconfined)
        hub.outcomes.onEach { outcomes += it }.launchIn(collecting)

        ActivityLauncher(app, ScreenOrientation2.LANDSCAPE, controller).tick()
        // setup drives the activity through create, start and resume. Idling the main looper then
        // runs the work that was posted.
        val activity = Robolectric.buildActivity(LandscapeOrientation::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(activity.mainLooper).idle()

        // It tells the session its orientation and hands the preview's surface to the session's camera, then its size
        assertEquals(ScreenOrientation2.LANDSCAPE, hub.screenOrientation.value)
        assertEquals(ScreenOrientation2.LANDSCAPE, hub.displayOrientation.value)
        // capture_view is the screen's preview, and its texture listener is called directly with a
        // new texture.
        val preview = activity.requireViewById<CaptureView>(R.id.capture_view)
        val surfaces = mutableListOf<SurfaceTexture?>()
        // Recording starts at this point, so only surfaces sent afterwards are listed.
        hub.surface.onEach { surfaces += it }.launchIn(collecting)
        val texture = SurfaceTexture(0)
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 480)
        // The texture is forwarded on the surface flow during the callback itself, before any
        // looper idle.
        assertEquals(listOf(texture), surfaces)
        shadowOf(activity.mainLooper).idle()
        // The hub's size follows the laid-out view's width and height, which must be non-zero.
        assertEquals(Size(preview.width, preview.height), hub.size.value)
        assertTrue(preview.width > 0)

        // The session's status text is the screen's title
        hub.statusText.value = "Hold still"
        shadowOf(activity.mainLooper).idle()
        // primary_text_view shows the status text once the looper has delivered it.
        assertEquals("Hold still", activity.requireViewById<TextView>(R.id.primary_text_view).text.toString())

        // A flash step's brightness lights the screen; an empty state resets the session's outcome
        hub.uiStates.tryEmit(UiState.UpdateUI(listOf(AnimationSpec.ColorFlash.SetBrightness(0.75f))))
        shadowOf(activity.mainLooper).idle()
        // The window's screenBrightness takes the 0.75 from SetBrightness.
        assertEquals(0.75f, activity.window.attributes.screenBrightness)
        hub.uiStates.tryEmit(UiState.Empty)
        shadowOf(activity.mainLooper).idle()
        // Pending is the only outcome seen, produced by the empty state.
        assertEquals(listOf<Outcome2>(Outcome2.Pending), outcomes)

        // Every 300 ms the preview's frame rates go to the session
        shadowOf(activity.mainLooper).idleFor(java.time.Duration.ofMillis(650))
        // 650 ms of looper time covers ticks at 300 and 600 ms, which gives two measurements.
        assertEquals(2, measurements.size)

        activity.onBackPressedDispatcher.onBackPressed()
        // Pressing back finishes the activity.
        assertTrue(activity.isFinishing)
        // Cancelling the scope stops both of the test's list collectors.
        collecting.cancel()
    }
}
