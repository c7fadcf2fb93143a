/*
 * Starts OnboardingActivity afresh for each case and steers the version check through the server's
 * fields (minVersion, available, appInfoStatus), by stopping it, or by removing the network.
 * firstStart builds a new activity and waits until navigation leaves the consent dialog.
 * errorShown checks that the error lies directly over the splash and reads its title and body. The
 * second test runs four failure kinds one after another, each with a new activity, and then
 * follows the last error's buttons to the web screen.
 */
package uk.gov.renriria.app.onboarding.splash

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.errors.OnboardingErrorFragment
import uk.gov.renriria.app.onboarding.permission.OnboardingPermissionRequestDialogFragment
import uk.gov.renriria.app.updaterequired.UpdateRequiredFragment
import uk.gov.renriria.sdk.waitUntil

/**
 * A first start from the launcher: the consent dialog stands over the splash when the version
 * check, answered by the backend stand-in at the component's base URL (or by no backend at all, or
 * at once with no network), does not pass.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private lateinit var activity: OnboardingActivity
    /**
     * These getters read from the current activity, so after each firstStart they refer to the new
     * activity's nav host.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val nav: NavController get() = host.navController

    /**
     * Each call runs 20 ms of virtual time, so five calls run delayed tasks up to 100 ms and let
     * the fragment transactions after navigation settle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    /** Starts the launcher and waits until the version check's outcome replaces the consent dialog. */
    private fun firstStart() {
        activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // The activity starts on the consent dialog, so leaving it marks that the check's outcome
        // has been navigated to.
        waitUntil { nav.currentDestination?.id != CONSENT }
        repeat(5) { idle() }
    }

    /** The onboarding error shown over the splash: its title and body. */
    private fun errorShown(): List<String> {
        // The previous back stack entry must be the splash, because the error is pushed directly
        // on top of it.
        assertEquals(R.id.splashFragment, nav.previousBackStackEntry?.destination?.id)
        val error = host.childFragmentManager.fragments.filterIsInstance<OnboardingErrorFragment>().single()
        // Index 0 is the title and index 1 the body, and the tests read them by these positions.
        return listOf(R.id.error_title, R.id.error_content).map { error.requireView().findViewById<TextView>(it)!!.text.toString() }
    }

    @Test
    fun tooOldAVersionLeadsToUpdateRequired() {
        // The server reports a minimum version above the installed one.
        server.minVersion = "9.0.0"
        firstStart()

        assertEquals(R.id.updateRequiredFragment, nav.currentDestination?.id)
        host.childFragmentManager.fragments.filterIsInstance<UpdateRequiredFragment>().single()
        // The splash and the consent dialog are gone, so back doesn't return to them.
        assertNull(nav.previousBackStackEntry)
    }

    @Test
    fun aFailedCheckShowsTheOnboardingErrorWhoseButtonAsksForConsentAgainThenGoesToTheWeb() {
        // A server that reports itself unavailable gives the unavailable title.
        server.available = false
        firstStart()
        assertEquals(activity.getString(R.string.onb_error_unavailable_title), errorShown()[0])

        server.available = true
        // An HTTP 503 gives the general title, with the status code in the body.
        server.appInfoStatus = 503
        firstStart()
        assertEquals(activity.getString(R.string.onb_error_title), errorShown()[0])
        assertTrue(errorShown()[1].contains("503"))

        // With the server stopped, the call gets no HTTP status, and the body shows error 0.
        server.stop()
        firstStart()
        assertTrue(errorShown()[1].contains("(error 0)"))

        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Null capabilities on the active network make the device look offline, which gives the
        // offline title.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        firstStart()
        assertEquals(activity.getString(R.string.onb_error_offline_title), errorShown()[0])

        // The error's primary button asks for consent again. The dialog's title argument names the
        // cookie consent link.
        host.childFragmentManager.fragments.filterIsInstance<OnboardingErrorFragment>().single()
            .requireView().findViewById<View>(R.id.error_primary_button)!!.performClick()
        repeat(5) { idle() }
        assertEquals(R.id.onboardingPermissionRequestDialogFragment, nav.currentDestination?.id)
        assertEquals(
            activity.getString(R.string.screen_permissions_error_title, activity.getString(R.string.consent_link_cookies)),
            nav.currentBackStackEntry?.arguments?.getString("title"),
        )
        host.childFragmentManager.fragments.filterIsInstance<OnboardingPermissionRequestDialogFragment>().single()
            .requireView().findViewById<View>(R.id.permission_allow)!!.performClick()
        repeat(5) { idle() }
        // Allowing in that dialog leads to the web screen.
        assertEquals(R.id.allowAppWebFragment, nav.currentDestination?.id)
    }

    private companion object {
        /**
         * The destination the activity opens on. firstStart waits for navigation to leave it.
         */
        val CONSENT = R.id.analyticsPermissionRequestDialogFragment
    }
}
