package uk.gov.renriria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.repository2.JourneyStateRepository
import backend.BackendServer
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartMobileJourneyFragment
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.presentation.errors.RestartJourneyErrorFragment

/**
 * The web journey's link, as IdCheckAppLauncher builds it, opens the app's activity at the session
 * screen with its session, which the screen syncs against the backend stand-in (the component's
 * base URL, port 18080) and leads on by its outcome.
 */
@RunWith(RobolectricTestRunner::class)
class IdCheckAppActivityTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    private fun openLink(query: String): IdCheckAppActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.review-b.production.example/dca/app/link?$query"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(IdCheckAppActivity::class.java.name, target.name)
        val activity = Robolectric.buildActivity(IdCheckAppActivity::class.java, link.setClassName(target.packageName, target.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private val IdCheckAppActivity.journey
        get() = (generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository

    private val IdCheckAppActivity.host
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private val IdCheckAppActivity.destination
        get() = host.navController.currentDestination?.id

    /** The screen that the session screen leads on to, once its sync has an outcome. */
    private fun IdCheckAppActivity.screenAfterSync(): Fragment {
        val deadline = System.currentTimeMillis() + 10_000
        while (destination == R.id.sync_session_fragment && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun theLinkOpensTheSessionScreenWithItsSessionAndJourney() {
        val mobile = openLink("sessionId=$SESSION&autoHandback=true&isIphone=false")
        assertEquals(R.id.sync_session_fragment, mobile.destination)
        assertEquals(SESSION, mobile.journey.sessionId)
        assertEquals(JourneyType.MOBILE_APP_MOBILE, mobile.journey.journeyType)

        val desktop = openLink("autoHandback=false")
        assertEquals("", desktop.journey.sessionId)
        assertEquals(JourneyType.DESKTOP_APP_DESKTOP, desktop.journey.journeyType)
    }

    @Test
    fun aSessionTheBackendDoesNotKnowRestartsTheJourneyWhereItBegan() {
        val mobile = openLink("sessionId=$SESSION&autoHandback=true").screenAfterSync() as RestartMobileJourneyFragment
        val tips = mobile.requireView()
        assertEquals(mobile.getString(R.string.restart_mobile_journey_tip1, "driving licence"), tips.findViewById<TextView>(R.id.first_step_text)!!.text.toString())
        tips.findViewById<TextView>(R.id.generic_link_text)!!.performClick()
        assertEquals("continue-on-your-phone", shadowOf(mobile.requireActivity()).nextStartedActivity.data!!.fragment)

        // On the computer: its QR button asks for the camera, and once the person allows it the QR scanner opens.
        val activity = openLink("sessionId=$SESSION&autoHandback=false")
        val desktop = activity.screenAfterSync() as RestartDesktopJourneyFragment
        val view = desktop.requireView()
        assertEquals(activity.getString(RestartDesktopJourneyFragment.TITLE_RES_ID), view.findViewById<TextView>(2131362698)!!.text.toString())
        view.findViewById<ViewGroup>(R.id.confirmation_aborted_buttons)!!.children.filterIsInstance<MaterialButton>().single().performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.host.childFragmentManager.primaryNavigationFragment is QRCodeScannerFragment)
    }

    @Test
    fun aMalformedOrMissingSessionShowsTheNoSessionErrorWhoseButtonSyncsAgain() {
        for (query in listOf("sessionId=not-a-session&autoHandback=true", "autoHandback=false")) {
            val activity = openLink(query)
            val error = activity.screenAfterSync() as RestartJourneyErrorFragment
            val views = error.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.toList()
            assertEquals(
                listOf(activity.getString(R.string.noSessionTitle), activity.getString(R.string.noSessionBody, activity.getString(R.string.app_name)), "Try again"),
                views.filterIsInstance<TextView>().map { it.text.toString() },
            )
            views.filterIsInstance<MaterialButton>().single().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Back on the session screen, which syncs again and comes to the error again.
            assertTrue(activity.screenAfterSync().let { it is RestartJourneyErrorFragment && it !== error })
        }
    }

    private companion object {
        const val SESSION = "0f8fad5b-d9cb-469f-a165-70867728950e"
    }
}
