package uk.gov.renriria.app.onboarding.splash

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/**
 * The splash screen on the launcher activity, built and injected by the program's component; its
 * version check is answered by the backend stand-in at the component's base URL.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private lateinit var activity: OnboardingActivity
    private lateinit var host: NavHostFragment
    private val nav: NavController get() = host.navController

    private fun start() {
        activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    private fun refusedForGood() =
        RuntimeEnvironment.getApplication().getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit().putBoolean("PERMANENT", true).commit()

    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun consent(option: NavigationOption) {
        // The consent dialog closes and hands its answer back, as the dialog does.
        nav.popBackStack(R.id.onboardingPermissionRequestDialogFragment, true)
        val key = "OnboardingPermissionRequestDialogFragment.permissionResult"
        host.childFragmentManager.setFragmentResult(key, bundleOf(key to option))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun consentGivenOpensTheWebJourneyInTheBrowser() {
        start()
        consent(NavigationOption.AllowPermission)

        val url = host.getString(R.string.allow_app_web_url, host.getString(R.string.web_handback_base_url))
        assertEquals(R.id.allowAppWebFragment, nav.currentDestination?.id)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }

    @Test
    fun consentRefusedStaysOnTheSplash() {
        start()
        consent(NavigationOption.DenyPermission)

        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
    }

    @Test
    fun aPermanentRefusalIsNotAskedAgain() {
        refusedForGood()
        start()

        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
    }

    @Test
    fun tooOldAVersionLeadsToUpdateRequired() {
        refusedForGood()
        server.minVersion = "9.0.0"
        start()

        waitUntil { nav.currentDestination?.id != R.id.splashFragment }
        assertEquals(R.id.updateRequiredFragment, nav.currentDestination?.id)
    }
}
