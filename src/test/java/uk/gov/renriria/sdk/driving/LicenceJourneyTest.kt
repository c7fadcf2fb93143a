package uk.gov.renriria.sdk.driving

import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import com.google.android.material.button.MaterialButton
import java.awt.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.captureFor
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer

/** The licence journey from the SDK's intent: each side through the program's own capture and its confirmation, on to the face scan. */
@RunWith(RobolectricTestRunner::class)
class LicenceJourneyTest {
    @get:Rule
    val folder = TemporaryFolder()

    // The host's session on the backend, with the biometric token that startSdk hands the SDK
    private val backend = BackendServer().start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("DRIVING_LICENCE")).apply { accessToken = "access" }
    }
    private val vendor = VendorServer(18443, backend = backend).start()

    @After
    fun stop() {
        vendor.stop()
        backend.stop()
        System.clearProperty("galtatia.camera.image")
    }

    private lateinit var activity: IdCheckSdkActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    private val screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    private val destination get() = host.navController.currentDestination?.id

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the screen's button that reads [text], as the person does. */
    private fun tap(text: String, view: View = screen.requireView()) {
        fun buttons(view: View): List<MaterialButton> = when (view) {
            is MaterialButton -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
            else -> emptyList()
        }
        buttons(view).single { it.text == text }.performClick()
        idle()
    }

    private fun shownWidth(drawable: android.graphics.drawable.Drawable?) = (drawable as BitmapDrawable).bitmap.width

    private fun film(paper: Color, skin: Color?, width: Int) = filmDocument(folder.newFile(), paper, skin, width = width, height = width * 54 / 86)

    /** Starts the SDK for a licence, on Wi-Fi, and takes the front filmed as [paper] with a [skin]-toned face through its capture. */
    private fun captureTheFront(paper: Color, skin: Color, width: Int) {
        activity = startSdk(DocumentType.DRIVING_LICENCE)
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        film(paper, skin, width)
        // The instructions ask for the camera (once), which the person allows.
        tap(activity.getString(R.string.analytics_licence_front_instruction_screen_scan_now))
        shadowOf(activity).lastRequestedPermission?.let { asked ->
            shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            idle()
        }
        captureFor(activity)
    }

    /** Confirms the front (its face found, it is shown for confirmation, then its check list) and takes the back, filmed with [skin] as a face on it. */
    private fun confirmTheFrontAndCaptureTheBack(paper: Color, skin: Color?, width: Int) {
        val front = (screen as LicenceFrontConfirmationFragment).binding!!
        assertEquals(width, shownWidth(front.topImage.drawable))
        front.buttonAction.performClick()
        idle()
        assertEquals(activity.getString(R.string.documentScanResultTitle), text(R.id.confirmation_aborted_title))
        activity.findViewById<MaterialButton>(R.id.results_done_button)!!.performClick()
        idle()

        assertEquals(R.id.licenceBackInstructionsFragment, destination)
        film(paper, skin, width)
        tap(activity.getString(R.string.driving_back_instructions_scan_button))
        captureFor(activity)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun twoLicencesGoFrontAndBackThroughTheCaptureAndTheirConfirmationsToTheFaceScan() {
        val licences = listOf(Triple(Color(200, 225, 205), Color(224, 172, 140), 640), Triple(Color(205, 215, 235), Color(141, 85, 36), 720))
        for ((paper, skin, width) in licences) {
            captureTheFront(paper, skin, width)
            confirmTheFrontAndCaptureTheBack(paper, null, width)

            // The back, without a face, is confirmed: the ReadID session is committed and the journey goes on to the face scan.
            (screen as LicenceBackConfirmationFragment).binding!!.primaryButton.performClick()
            waitUntil { destination != R.id.licenceBackConfirmationFragment }
            assertEquals(R.id.faceScanInstructionsFragment, destination)
        }
        assertEquals(2, vendor.sessions.values.count { it.committed != null })
    }

    @Test
    fun aBackShowingAFaceIsTakenAgainFromTheBackInstructions() {
        val paper = Color(200, 225, 205)
        captureTheFront(paper, Color(224, 172, 140), 640)
        // A face on the back means the licence was turned the wrong way.
        confirmTheFrontAndCaptureTheBack(paper, Color(224, 172, 140), 640)

        assertEquals(R.id.photoErrorFragment, destination)
        assertEquals("\u2022 " + activity.getString(R.string.photo_error_back_upside_down), text(R.id.confirmation_aborted_body))
        activity.findViewById<MaterialButton>(R.id.results_done_button)!!.performClick()
        idle()
        assertEquals(R.id.licenceBackInstructionsFragment, destination)
    }

    @Test
    fun aCommitThatTheServerRefusesOffersToTryAgain() {
        val paper = Color(205, 215, 235)
        captureTheFront(paper, Color(141, 85, 36), 640)
        confirmTheFrontAndCaptureTheBack(paper, null, 640)

        vendor.failNext = 500
        (screen as LicenceBackConfirmationFragment).binding!!.primaryButton.performClick()
        waitUntil { destination != R.id.licenceBackConfirmationFragment }
        assertEquals(R.id.errorNetworkRecoverableDialog, destination)
        assertEquals(0, vendor.sessions.values.count { it.committed != null })
    }
}
