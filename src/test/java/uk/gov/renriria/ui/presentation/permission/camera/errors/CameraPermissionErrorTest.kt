/*
 * Starts the onboarding activity, gets the camera permission callback from the splash fragment's
 * component and reports a permanent refusal. Once the main looper runs, the host's primary
 * navigation fragment is the camera permission error screen.
 */
package uk.gov.renriria.ui.presentation.permission.camera.errors

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.DocumentCheckComponent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permissions.CameraPermissionCallback
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.splash.SplashFragment

/** A camera refused for good, as the component's permission callback hears it, shows the camera permission error. */
@RunWith(RobolectricTestRunner::class)
class CameraPermissionErrorTest {
    @Test
    fun aBlockedCameraShowsThePermissionError() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The splash fragment is the first screen, so its component gives the callback instance
        // the app uses.
        val splash = host.childFragmentManager.fragments.filterIsInstance<SplashFragment>().single()
        ((splash.generatedComponent() as DocumentCheckComponent).cameraPermissionCallbackProvider.get() as CameraPermissionCallback).onPermanentlyDenied()
        // The navigation that the callback triggers is posted to the main looper and runs on this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()

        // The primary navigation fragment is the current destination's fragment, so this checks
        // which screen is showing.
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CameraPermissionErrorComposableFragment)
    }
}
