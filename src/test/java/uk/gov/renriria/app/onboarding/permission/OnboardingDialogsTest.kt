package uk.gov.renriria.app.onboarding.permission

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.fragment.DialogFragmentNavigator
import app.analytics.ToggleControl
import app.appinfo.AppInfoClient
import app.repository2.JourneyStateRepository
import backend.BackendServer
import events.AnalyticsEvent
import handover.WebHandoverSessionReader
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import onboarding.splash.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import preferences.AnalyticsDenied
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.errors.OnboardingErrorFragment
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.app.onboarding.splash.SplashHostActivity
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import usecases.GetDocumentTypeUseCase
import versioncheck.VersionChecker

/** Screens other than dialogs are only recorded on the back stack. */
@Navigator.Name("fragment")
private class Screens : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
}

private object NoSession : WebHandoverSessionReader {
    override val sessionId = "none"
    override val documentType = DocumentType.UNDEFINED
    override val backendMode = null
    override fun clear() = Unit
}

/**
 * The onboarding dialogs (analytics consent, onboarding error) as the splash opens them through the
 * onboarding graph; the splash and the dialogs get their injected fields by hand until the
 * program's component builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnboardingDialogsTest {
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    private val hostActivity = Robolectric.buildActivity(SplashHostActivity::class.java).setup().get()
    private val fm = hostActivity.supportFragmentManager
    private val nav: NavController = NavHostController(hostActivity).apply {
        navigatorProvider.addNavigator(Screens())
        navigatorProvider.addNavigator(DialogFragmentNavigator(hostActivity, fm))
        setGraph(R.xml.onboarding_navigation)
    }
    private val analytics = object : ToggleControl {
        override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) = Unit
        override fun setEnabled(z: Boolean) = Unit
    }

    private var online = true
    private val journeyState = JourneyStateRepository(QuietLogger).apply { backendMode = BackendMode.V1 }

    private fun idle() {
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }
    }

    private fun showSplash() {
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                when (f) {
                    is SplashFragment -> {
                        f.analyticsLogger = analytics
                        f.logger = QuietLogger
                        f.permissionConditions = PermissionChecker(hostActivity, NoSession)
                        f.activityResultRegistry = hostActivity.activityResultRegistry
                        f.analyticsDenied = AnalyticsDenied(hostActivity)
                    }
                    is OnboardingPermissionRequestDialogFragment -> {
                        f.analyticsLogger = analytics
                        f.permissionConditions = PermissionChecker(hostActivity, journeyState)
                    }
                    is OnboardingErrorFragment -> {
                        f.analyticsLogger = analytics
                        f.permissionConditions = PermissionChecker(hostActivity, journeyState)
                    }
                }
            }

            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f !is SplashFragment) return
                ViewModelProvider(f, object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashViewModel(
                        VersionChecker(AppInfoClient(QuietLogger, backendClient(), server.baseUrl, transportChecker(online = online)), QuietLogger),
                        GetDocumentTypeUseCase(NoSession),
                    ) as T
                })[SplashViewModel::class.java]
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                Navigation.setViewNavController(v, nav)
            }
        }, false)
        fm.beginTransaction().add(android.R.id.content, SplashFragment()).commitNow()
        idle()
    }

    private fun consentDialog(): OnboardingPermissionRequestDialogFragment {
        assertEquals(R.id.onboardingPermissionRequestDialogFragment, nav.currentDestination?.id)
        val dialog = fm.fragments.filterIsInstance<OnboardingPermissionRequestDialogFragment>().single()
        assertEquals(
            hostActivity.getString(R.string.onb2_analytics_title),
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

    @Test
    fun theErrorScreensButtonAsksForConsentAgain() {
        hostActivity.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit().putBoolean("PERMANENT", true).commit()
        online = false
        showSplash()
        val deadline = System.currentTimeMillis() + 10_000
        while (nav.currentDestination?.id == R.id.splashFragment && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertEquals(R.id.onboardingErrorFragment, nav.currentDestination?.id)
        val error = fm.fragments.filterIsInstance<OnboardingErrorFragment>().single()
        idle()
        assertEquals(
            hostActivity.getString(R.string.onb_error_offline_title),
            error.requireView().findViewById<android.widget.TextView>(R.id.error_title)!!.text.toString(),
        )

        error.requireView().findViewById<View>(R.id.error_primary_button)!!.performClick()
        idle()

        assertNull(fm.fragments.firstOrNull { it is OnboardingErrorFragment })
        assertEquals(R.id.onboardingPermissionRequestDialogFragment, nav.currentDestination?.id)
        assertEquals(
            hostActivity.getString(R.string.screen_permissions_error_title, hostActivity.getString(R.string.consent_link_cookies)),
            nav.currentBackStackEntry?.arguments?.getString("title"),
        )
    }
}
