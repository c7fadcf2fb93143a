package uk.gov.renriria.app.onboarding.permission

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity

/**
 * The onboarding dialogs (analytics consent, onboarding error) as the splash opens them on the
 * launcher activity, all of them injected from the program's component.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingDialogsTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private lateinit var activity: OnboardingActivity
    private lateinit var fm: FragmentManager
    private val nav: NavController get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    private fun idle() {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }
    }

    private fun showSplash() {
        activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        fm = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
        idle()
    }

    private fun consentDialog(): OnboardingPermissionRequestDialogFragment {
        assertEquals(R.id.onboardingPermissionRequestDialogFragment, nav.currentDestination?.id)
        val dialog = fm.fragments.filterIsInstance<OnboardingPermissionRequestDialogFragment>().single()
        assertEquals(
            activity.getString(R.string.onb2_analytics_title),
            dialog.requireView().findViewById<android.widget.TextView>(R.id.permission_title)!!.text.toString(),
        )
        return dialog
    }

    @Test
    fun consentGivenClosesTheDialogAndTheSplashGoesOnToTheWeb() {
        showSplash()
        consentDialog().requireView().findViewById<View>(R.id.permission_allow)!!.performClick()
        idle()

        assertNull(fm.fragments.firstOrNull { it is OnboardingPermissionRequestDialogFragment })
        assertEquals(R.id.allowAppWebFragment, nav.currentDestination?.id)
    }

    @Test
    fun consentRefusedClosesTheDialogAndStaysOnTheSplash() {
        showSplash()
        consentDialog().requireView().findViewById<View>(R.id.permission_deny)!!.performClick()
        idle()

        assertNull(fm.fragments.firstOrNull { it is OnboardingPermissionRequestDialogFragment })
        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
    }
}
