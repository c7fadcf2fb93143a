/*
 * Checks that ActivityLauncher maps each ScreenOrientation2 to its own activity class, and that
 * the activity it starts holds the launcher's CameraController and reports the same orientation.
 * Robolectric records the started intent instead of running it, and the test then builds the
 * activity from that intent.
 */
package com.jallelor.sdk.core.flowscreen

import android.app.Application
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.CameraController
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityLauncherTest {

    @Test
    fun eachOrientationStartsItsCameraScreenWhichTakesTheSessionAndKeepsThatOrientation() {
        val app = RuntimeEnvironment.getApplication()
        // A reflection Proxy implements CameraController and returns null for every call. Only its
        // identity is checked.
        val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CameraController::class.java)) { _, _, _ -> null } as CameraController
        // Each pair is one orientation and the activity class expected for it.
        for ((orientation, screen) in listOf(
            ScreenOrientation2.PORTRAIT to PortraitOrientation::class.java,
            ScreenOrientation2.LANDSCAPE to LandscapeOrientation::class.java,
            ScreenOrientation2.REVERSE_PORTRAIT to ReversePortraitOrientation::class.java,
            ScreenOrientation2.REVERSE_LANDSCAPE to ReverseLandscapeOrientation::class.java,
        )) {
            ActivityLauncher(app, orientation, controller).tick()
            // nextStartedActivity returns and removes the latest recorded intent, so each pass
            // through the loop sees its own launch.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val activity = Robolectric.buildActivity(screen, intent).create().get()
            // The activity holds the very controller instance that was given to the launcher.
            assertSame(controller, activity.sessionHandler)
            // The screen reports the orientation it was launched for.
            assertEquals(orientation, activity.getScreenOrientation())
        }
    }
}
