package uk.gov.renriria.app.onboarding.splash

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import app.analytics.ToggleControl
import app.appinfo.AppInfoClient
import backend.BackendServer
import events.AnalyticsEvent
import handover.WebHandoverSessionReader
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import onboarding.splash.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import preferences.AnalyticsDenied
import uk.gov.renriria.app.R
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import usecases.GetDocumentTypeUseCase
import versioncheck.VersionChecker

@Navigator.Name("fragment")
private open class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

@Navigator.Name("dialog")
private class Dialogs : Screens()

class SplashHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_IdCheck)
        super.onCreate(savedInstanceState)
    }
}

private object NoSession : WebHandoverSessionReader {
    override val sessionId = "none"
    override val documentType = DocumentType.UNDEFINED
    override val backendMode = null
    override fun clear() = Unit
}

/**
 * The splash screen on the onboarding graph, its version check answered by the stand-in backend.
 * Until the program's component builds, the test hosts the fragment in a plain activity and sets
 * its injected fields and view model as the component would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashScreenTest {
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    private val hostActivity = Robolectric.buildActivity(SplashHostActivity::class.java).setup().get()
    private val nav: NavController = NavHostController(hostActivity).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(Dialogs())
        setGraph(R.xml.onboarding_navigation)
    }

    private fun showSplash(): SplashFragment {
        val fm = hostActivity.supportFragmentManager
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                (f as SplashFragment).apply {
                    analyticsLogger = object : ToggleControl {
                        override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) = Unit
                        override fun setEnabled(z: Boolean) = Unit
                    }
                    logger = QuietLogger
                    permissionConditions = PermissionChecker(hostActivity, NoSession)
                    activityResultRegistry = hostActivity.activityResultRegistry
                    analyticsDenied = AnalyticsDenied(hostActivity)
                }
            }

            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                ViewModelProvider(f, object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashViewModel(
                        VersionChecker(AppInfoClient(QuietLogger, backendClient(), server.baseUrl, transportChecker(online = true)), QuietLogger),
                        GetDocumentTypeUseCase(NoSession),
                    ) as T
                })[SplashViewModel::class.java]
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                Navigation.setViewNavController(v, nav)
            }
        }, false)
        val splash = SplashFragment()
        fm.beginTransaction().add(android.R.id.content, splash).commitNow()
        return splash
    }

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
        hostActivity.supportFragmentManager.setFragmentResult(key, bundleOf(key to option))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSplashAsksForAnalyticsConsent() {
        val splash = showSplash()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.onboardingPermissionRequestDialogFragment, nav.currentDestination?.id)
        assertEquals(hostActivity.getString(R.string.onb2_analytics_title), nav.currentBackStackEntry?.arguments?.getString("title"))
        assertEquals(
            hostActivity.getString(R.string.we_need_you_to_read, hostActivity.getString(R.string.your_passport), hostActivity.getString(R.string.your_face)),
            splash.requireView().findViewById<TextView>(R.id.txt_header)!!.text.toString(),
        )
    }

    @Test
    fun consentGivenGoesOnToTheWebJourney() {
        showSplash()
        shadowOf(Looper.getMainLooper()).idle()

        consent(NavigationOption.AllowPermission)

        assertEquals(R.id.allowAppWebFragment, nav.currentDestination?.id)
        assertEquals(
            hostActivity.getString(R.string.allow_app_web_url, hostActivity.getString(R.string.web_handback_base_url)),
            nav.currentBackStackEntry?.arguments?.getString("urlString"),
        )
    }

    @Test
    fun consentRefusedStaysOnTheSplash() {
        showSplash()
        shadowOf(Looper.getMainLooper()).idle()

        consent(NavigationOption.DenyPermission)

        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
    }

    @Test
    fun aPermanentRefusalIsNotAskedAgain() {
        hostActivity.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit().putBoolean("PERMANENT", true).commit()
        showSplash()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
    }

    @Test
    fun tooOldAVersionLeadsToUpdateRequired() {
        hostActivity.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit().putBoolean("PERMANENT", true).commit()
        server.minVersion = "9.0.0"
        showSplash()

        waitUntil { nav.currentDestination?.id != R.id.splashFragment }
        assertEquals(R.id.updateRequiredFragment, nav.currentDestination?.id)
    }
}
