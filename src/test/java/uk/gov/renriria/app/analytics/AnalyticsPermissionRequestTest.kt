/*
 * Drives OnboardingActivity from a cold start to the analytics consent dialog and taps Allow or
 * Deny. The consequences are read from Robolectric's captured log: the program's own "Firebase
 * event sent" lines and Firebase Analytics' FA tag. A second start() in the same test rebuilds the
 * activity while the app's stored answer carries over, which is how the remembered answer is
 * checked. A BackendServer runs on a fixed port for each test instance and is stopped afterwards.
 */
package uk.gov.renriria.app.analytics

import android.content.pm.PackageManager
import android.os.Looper
import android.util.Log
import android.view.View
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.sdk.waitUntil

/**
 * The analytics consent as a user gives it on the first start from the launcher (the backend
 * stand-in answering that the app's version is current): the answer is remembered at the next
 * start, and analytics events go out only after Allow, to a Firebase Analytics that has started.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsPermissionRequestTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private lateinit var activity: OnboardingActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val nav: NavController get() = host.navController

    /**
     * Runs five 20 ms steps of the main looper's clock so that work posted with a delay also runs.
     * A plain idle() would run only the tasks that are already due.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }

    private fun start() {
        activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        idle()
    }

    /**
     * The dialog is first asserted as the current destination, so a tap on a dialog that is
     * missing fails with a clear message.
     */
    private fun tap(button: Int) {
        assertEquals(R.id.analyticsPermissionRequestDialogFragment, nav.currentDestination?.id)
        host.childFragmentManager.fragments.filterIsInstance<AnalyticsPermissionRequestDialogFragment>().single()
            .requireView().findViewById<View>(button)!!.performClick()
        idle()
    }

    /** The screens whose events reached Firebase, as the program's logger reports them. */
    private fun sentScreens() = ShadowLog.getLogs().filter { it.msg.startsWith("Firebase event sent") }
        .map { Regex("screen_name=(\\w+)").find(it.msg)?.groupValues?.get(1) }

    /** What Firebase Analytics itself logs. */
    private fun analyticsLog() = ShadowLog.getLogsForTag("FA").map { it.msg }

    @Test
    fun allowedOnceAnalyticsIsOnAndNotAskedAgain() {
        // Lets the FA tag's verbose messages reach ShadowLog, so analyticsLog can see Firebase's
        // own screen-view line.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        start()
        tap(R.id.permission_allow)
        // The program asks the platform for the analytics permission; the person allows it there.
        val request = shadowOf(activity).lastRequestedPermission
        // Tapping Allow asks the platform for the app's own analytics permission, and nothing has
        // been sent before it is granted.
        assertEquals(listOf(ANALYTICS), request.requestedPermissions.toList())
        assertEquals(emptyList<String?>(), sentScreens())
        shadowOf(activity).grantPermissions(ANALYTICS)
        // Robolectric has no prompt, so the grant is set on the shadow and the result is fed to
        // the activity by hand.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(ANALYTICS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        // The dialog's own event, then the web screen's, which the splash goes on to.
        assertEquals(R.id.allowAppWebFragment, nav.currentDestination?.id)
        assertEquals(listOf("ANALYTICS_INFO", "DL_ANR_CNFRMIDEN_LINKAPP"), sentScreens())
        // Firebase Analytics started (it reads the play services version from the manifest) and
        // takes the dialog's screen view on its own thread.
        val taken = "Logging screen view with name, class: ANALYTICS_INFO, AnalyticsPermissionRequestDialogFragment"
        // Firebase logs from its own thread, so the test polls for the line. The assertTrue after
        // the wait fails the test if the wait ended without it.
        waitUntil { taken in analyticsLog() }
        assertTrue(taken in analyticsLog())
        assertTrue(analyticsLog().none { it.startsWith("Data collection startup failed") })

        // A second start in the same test keeps the answer from the first, goes straight to the
        // splash, and adds SPLASH_SCREEN after the earlier two events.
        start()
        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
        assertEquals(listOf("ANALYTICS_INFO", "DL_ANR_CNFRMIDEN_LINKAPP", "SPLASH_SCREEN"), sentScreens())
    }

    @Test
    fun refusedOnceNothingIsSentAndItIsNotAskedAgain() {
        start()
        // A deny leads straight on to the splash, with no request to the platform.
        tap(R.id.permission_deny)

        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
        assertNull(shadowOf(activity).lastRequestedPermission)

        start()
        assertEquals(R.id.splashFragment, nav.currentDestination?.id)
        // Neither start sent any event.
        assertEquals(emptyList<String?>(), sentScreens())
    }

    private companion object {
        /**
         * The app's custom permission name, exactly as the activity requests it.
         */
        const val ANALYTICS = "uk.gov.renriria.app.permission.ANALYTICS"
    }
}
