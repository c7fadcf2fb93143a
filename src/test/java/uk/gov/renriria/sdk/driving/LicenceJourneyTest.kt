package uk.gov.renriria.sdk.driving

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import java.awt.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.CaptureServers
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.allowCamera
import uk.gov.renriria.sdk.buttons
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.onWifi
import uk.gov.renriria.sdk.recreatedFromItsSavedState
import uk.gov.renriria.sdk.runCapture
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil

/** The licence journey from the SDK's intent: each side through the program's own capture and its confirmation, on to the face scan. */
@RunWith(RobolectricTestRunner::class)
class LicenceJourneyTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: IdCheckSdkActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    private val screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    private val destination get() = host.navController.currentDestination?.id

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(text: String) {
        activity.buttons().single { it.text == text }.performClick()
        idle()
    }

    private fun film(width: Int, face: Color?) = filmDocument(folder.newFile(), width, width * 54 / 86, face = face)

    /** Starts the SDK for a licence, on Wi-Fi, and takes its front, with a [face]-toned face, through the capture. */
    private fun captureTheFront(servers: CaptureServers, width: Int, face: Color) {
        activity = startSdk(DocumentType.DRIVING_LICENCE, "s-licence", servers.token)
        onWifi()
        film(width, face)
        tap(activity.getString(R.string.analytics_licence_front_instruction_screen_scan_now))
        // The instructions ask for the camera once.
        if (shadowOf(activity).lastRequestedPermission != null) allowCamera(activity)
        runCapture(activity)
    }

    /** Confirms the front (its face found, it is shown for confirmation, then its check list) and takes the back, filmed with [face] on it, through the capture. */
    private fun confirmTheFrontAndCaptureTheBack(width: Int, face: Color?) {
        confirmTheFrontAndScanTheBack(width, face)
        runCapture(activity)
    }

    /** Confirms the front and, the back filmed with [face] on it, goes on to the back's scanner, which launches the capture. */
    private fun confirmTheFrontAndScanTheBack(width: Int, face: Color?) {
        val front = (screen as LicenceFrontConfirmationFragment).binding!!
        assertEquals(width, (front.topImage.drawable as BitmapDrawable).bitmap.width)
        front.buttonAction.performClick()
        idle()
        assertEquals(activity.getString(R.string.documentScanResultTitle), text(R.id.confirmation_aborted_title))
        activity.findViewById<MaterialButton>(R.id.results_done_button)!!.performClick()
        idle()

        assertEquals(R.id.licenceBackInstructionsFragment, destination)
        film(width, face)
        tap(activity.getString(R.string.driving_back_instructions_scan_button))
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun twoLicencesGoFrontAndBackThroughTheCaptureAndTheirConfirmationsToTheFaceScan() = CaptureServers("s-licence", "DRIVING_LICENCE").use { servers ->
        for ((width, face) in listOf(640 to Color(224, 172, 140), 720 to Color(141, 85, 36))) {
            captureTheFront(servers, width, face)
            confirmTheFrontAndCaptureTheBack(width, null)

            // The back, without a face, is confirmed: the ReadID session is committed and the journey goes on to the face scan.
            (screen as LicenceBackConfirmationFragment).binding!!.primaryButton.performClick()
            waitUntil { destination != R.id.licenceBackConfirmationFragment }
            assertEquals(R.id.faceScanInstructionsFragment, destination)
        }
        assertEquals(2, servers.vendor.sessions.values.count { it.committed != null })
    }

    @Test
    fun aBackShowingAFaceIsTakenAgainFromTheBackInstructions() = CaptureServers("s-licence", "DRIVING_LICENCE").use { servers ->
        captureTheFront(servers, 640, Color(224, 172, 140))
        // A face on the back means the licence was turned the wrong way.
        confirmTheFrontAndCaptureTheBack(640, Color(224, 172, 140))

        assertEquals(R.id.photoErrorFragment, destination)
        assertEquals("\u2022 " + activity.getString(R.string.photo_error_back_upside_down), text(R.id.confirmation_aborted_body))
        activity.findViewById<MaterialButton>(R.id.results_done_button)!!.performClick()
        idle()
        assertEquals(R.id.licenceBackInstructionsFragment, destination)
    }

    /** The process is recreated while the back's capture is open: the restored scanner doesn't launch it a second time. */
    @Test
    fun aBackScannerRestoredWhileItsCaptureIsOpenDoesNotLaunchItAgain() = CaptureServers("s-licence", "DRIVING_LICENCE").use { servers ->
        captureTheFront(servers, 640, Color(224, 172, 140))
        confirmTheFrontAndScanTheBack(640, null)
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)

        val restored = activity.recreatedFromItsSavedState()

        assertNull(shadowOf(restored).nextStartedActivityForResult)
    }

    @Test
    fun aCommitThatTheServerRefusesOffersToTryAgainOrTheGeneralError() = CaptureServers("s-licence", "DRIVING_LICENCE").use { servers ->
        captureTheFront(servers, 640, Color(141, 85, 36))
        confirmTheFrontAndCaptureTheBack(640, null)

        servers.vendor.failNext = 500
        (screen as LicenceBackConfirmationFragment).binding!!.primaryButton.performClick()
        waitUntil { destination != R.id.licenceBackConfirmationFragment }
        assertEquals(R.id.errorNetworkRecoverableDialog, destination)
        assertEquals(0, servers.vendor.sessions.values.count { it.committed != null })

        // Cancel shows the general error, whose Try again goes back to the back's confirmation and
        // its commit's error; trying the commit again goes on to the face scan.
        tap(activity.getString(R.string.network_error_secondary_button))
        assertEquals(R.id.genericErrorFragment, destination)
        tap(activity.getString(R.string.error_confirm_label))
        assertEquals(R.id.errorNetworkRecoverableDialog, destination)
        tap(activity.getString(R.string.network_error_try_again))
        waitUntil { destination == R.id.faceScanInstructionsFragment }
        assertEquals(R.id.faceScanInstructionsFragment, destination)
        assertEquals(1, servers.vendor.sessions.values.count { it.committed != null })
    }
}
