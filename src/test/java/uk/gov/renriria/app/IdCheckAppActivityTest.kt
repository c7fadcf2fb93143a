/*
 * End-to-end tests of entering the app through its link. Each test seeds or configures the
 * in-process BackendServer, opens a link with a session id and an autoHandback flag, and waits for
 * the session screen's sync. It then checks the screen that results or the intent that starts the
 * SDK. The asserted journey types show that autoHandback=true leads to the mobile journey and
 * false to the desktop one. Each test instance starts its own server on the same port and stops it
 * afterwards, so tests must not run at the same time.
 */
package uk.gov.renriria.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.IntentCompat
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uk.gov.renriria.app.onboarding.errors.OnboardingErrorFragment
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartMobileJourneyFragment
import uk.gov.renriria.app.updaterequired.UpdateRequiredFragment
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.IdCheckSdkParameters
import uk.gov.renriria.sdk.presentation.errors.RestartJourneyErrorFragment

/**
 * The web journey's link, as IdCheckAppLauncher builds it, opens the app's activity at the session
 * screen with its session, which the screen syncs against the backend stand-in (the component's
 * base URL, port 18080) and leads on by its outcome.
 */
@RunWith(RobolectricTestRunner::class)
class IdCheckAppActivityTest {
    /**
     * Started when the test instance is created, before any activity exists, so the very first
     * sync already reaches it.
     */
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    @Test
    fun aSessionTheBackendKnowsStartsTheSdkWithItsDocument() {
        // Sessions are keyed by their id, and the document list is what the backend reports for
        // the session.
        server.sessions[SESSION] = BackendSession(SESSION, listOf("NFC_PASSPORT"))
        // The first start asks for analytics consent on the way.
        val mobile = openLink("sessionId=$SESSION&autoHandback=true")
        // The intent is run as a real SDK activity to check that it opens the passport's first
        // screen, and then its parameters are read from the intent's extras.
        val passport = sdkParameters(mobile.startedSdk(), R.id.passportPhotoInstructionsFragment)
        assertEquals(listOf(DocumentType.NFC_PASSPORT, JourneyType.MOBILE_APP_MOBILE, SESSION), listOf(passport.document, passport.journey, passport.sessionId))
        // The access token the server holds for this session must be the one handed to the SDK in
        // zallaNia.
        assertEquals(server.sessions.getValue(SESSION).accessToken, passport.zallaNia!!.accessToken)

        // On the computer, with consent given before: straight on to the SDK.
        server.sessions[SESSION] = BackendSession(SESSION, listOf("UK_DRIVING_LICENCE"))
        val desktop = openLink("sessionId=$SESSION&autoHandback=false")
        val licence = sdkParameters(desktop.startedSdk(), R.id.licenceFrontInstructionsFragment)
        assertEquals(listOf(DocumentType.DRIVING_LICENCE, JourneyType.DESKTOP_APP_DESKTOP, SESSION), listOf(licence.document, licence.journey, licence.sessionId))
    }

    @Test
    fun refusingAnalyticsStartsTheSdkWithAnalyticsOff() {
        server.sessions[SESSION] = BackendSession(SESSION, listOf("NFC_PASSPORT"))
        val activity = openLink("sessionId=$SESSION&autoHandback=true")
        // With permission_deny the consent dialog is refused, but the SDK must still open the
        // passport's first screen for this session.
        assertEquals(SESSION, sdkParameters(activity.startedSdk(R.id.permission_deny), R.id.passportPhotoInstructionsFragment).sessionId)
        // Analytics is off: no event reaches Firebase, on the way or on the SDK's first screen.
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("Firebase event sent") })
    }

    @Test
    fun tooOldAnAppShowsUpdateRequiredAndMaintenanceItsError() {
        // A minimum version above the app's own makes the sync end on UpdateRequiredFragment. This
        // holds even though no session is seeded, so the version outcome wins over the missing
        // session.
        server.minVersion = "9.0.0"
        assertTrue(openLink("sessionId=$SESSION&autoHandback=true").screenAfterSync() is UpdateRequiredFragment)

        // The version is set back to one the app meets, but the backend is marked unavailable,
        // which leads to the onboarding error with the unavailable title and body.
        server.minVersion = "1.0.0"
        server.available = false
        val activity = openLink("sessionId=$SESSION&autoHandback=false")
        val error = activity.screenAfterSync() as OnboardingErrorFragment
        assertEquals(
            listOf(activity.getString(R.string.onb_error_unavailable_title), activity.getString(R.string.onb_error_unavailable_body)),
            listOf(R.id.error_title, R.id.error_content).map { error.requireView().findViewById<TextView>(it)!!.text.toString() },
        )
    }

    /** The parameters the app hands the SDK, once the SDK, started from the app's intent, shows the document's first screen. */
    private fun sdkParameters(intent: Intent, firstScreen: Int): IdCheckSdkParameters {
        assertEquals(IdCheckSdkActivity::class.java.name, intent.component?.className)
        // Built from the same intent the app started, so the SDK reads the same extras it would
        // get on a device.
        val sdk = Robolectric.buildActivity(IdCheckSdkActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // R.id.container is the SDK's nav host, and its current destination shows which document
        // flow the parameters chose.
        assertEquals(firstScreen, (sdk.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController.currentDestination?.id)
        // Read through IntentCompat so that the typed getter works on every API level Robolectric
        // may run.
        return IntentCompat.getParcelableExtra(intent, "uk.gov.renriria.idcheck.sdk.EXTRA_INPUT_ARGUMENTS", IdCheckSdkParameters::class.java)!!
    }

    @Test
    fun aSessionTheBackendDoesNotKnowRestartsTheJourneyWhereItBegan() {
        // No session is seeded, so the sync finds none. With autoHandback=true this leads to the
        // mobile restart screen, whose first tip names the driving licence.
        val mobile = openLink("sessionId=$SESSION&autoHandback=true").screenAfterSync() as RestartMobileJourneyFragment
        val tips = mobile.requireView()
        assertEquals(mobile.getString(R.string.restart_mobile_journey_tip1, "driving licence"), tips.findViewById<TextView>(R.id.first_step_text)!!.text.toString())
        // The link text starts an activity whose URI fragment points at the continue-on-your-phone
        // section.
        tips.findViewById<TextView>(R.id.generic_link_text)!!.performClick()
        assertEquals("continue-on-your-phone", shadowOf(mobile.requireActivity()).nextStartedActivity.data!!.fragment)

        // On the computer: its QR button asks for the camera, and once the person allows it the QR scanner opens.
        val activity = openLink("sessionId=$SESSION&autoHandback=false")
        val desktop = activity.screenAfterSync() as RestartDesktopJourneyFragment
        val view = desktop.requireView()
        assertEquals(activity.getString(RestartDesktopJourneyFragment.TITLE_RES_ID), view.findViewById<TextView>(2131362698)!!.text.toString())
        // The button row must hold exactly one MaterialButton, and single() fails if it holds none
        // or more than one.
        view.findViewById<ViewGroup>(R.id.confirmation_aborted_buttons)!!.children.filterIsInstance<MaterialButton>().single().performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Robolectric shows no permission prompt, so the camera is granted on the shadow and the
        // activity's result callback is called by hand.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper has run the navigation, the scanner is the host's primary navigation
        // fragment.
        assertTrue(activity.host.childFragmentManager.primaryNavigationFragment is QRCodeScannerFragment)
    }

    @Test
    fun aMalformedOrMissingSessionShowsTheNoSessionErrorWhoseButtonSyncsAgain() {
        // Both a malformed session id and a link with no sessionId at all must end on the same
        // error.
        for (query in listOf("sessionId=not-a-session&autoHandback=true", "autoHandback=false")) {
            val activity = openLink(query)
            val error = activity.screenAfterSync() as RestartJourneyErrorFragment
            // The content group holds the title, the body and the button. MaterialButton is a
            // TextView, so the button's "Try again" is among the texts read.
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
        /**
         * A fixed, well-formed session id shared by the tests, which the server knows only when a
         * test seeds it.
         */
        const val SESSION = "0f8fad5b-d9cb-469f-a165-70867728950e"
    }
}
