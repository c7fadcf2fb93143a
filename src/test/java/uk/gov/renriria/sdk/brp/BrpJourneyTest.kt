package uk.gov.renriria.sdk.brp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.readid.nfc.ChipIsoDep
import app.readid.nfc.chipWithFace
import app.readid.nfc.readChipFor
import java.io.ByteArrayInputStream
import java.time.Duration
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.CaptureServers
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.allowCamera
import uk.gov.renriria.sdk.buttons
import uk.gov.renriria.sdk.composeButtons
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.onWifi
import uk.gov.renriria.sdk.recreatedFromItsSavedState
import uk.gov.renriria.sdk.runCapture
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.DocumentVersionInfo

/**
 * The residence permit journey from the SDK's intent through the program's own capture: the camera
 * films the permit's back, the capture's session comes from the vendor's server (pinned, with the
 * backend's token), the photo is confirmed, the chip (opened with the key from the filmed MRZ) read
 * and confirmed, the session committed with it, and the face scan's instructions follow (a refused commit goes to the general error). Backing out
 * of the capture with the device's back key goes back to the MRZ instructions, which capture again; a permit that fails the
 * checks on what the capture read, or that has no chip, is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChipIsoDep::class])
class BrpJourneyTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: IdCheckSdkActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    private val nav: NavController get() = host.navController

    /** Starts the SDK with the camera filming the back of the permit of [mrz] and goes through the MRZ instructions to the capture, which it launches. */
    private fun toTheCapture(servers: CaptureServers, mrz: Array<String>) {
        filmDocument(folder.newFile(), 640, 404, *mrz)
        activity = startSdk(DocumentType.BRP, "s-permit", servers.token)
        while (nav.currentDestination?.id == R.id.brpMrzInstructionsFragment && shadowOf(activity).lastRequestedPermission == null) {
            activity.composeButtons().getValue("Continue")()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Asked once: an allowed camera is not asked for again.
        if (shadowOf(activity).lastRequestedPermission != null) allowCamera(activity)
    }

    /** From the capture's answer: the photo confirmation and the chip's instructions, to the chip scanner, which launches the read. */
    private fun fromThePhotoToTheChipRead() {
        waitUntil { nav.currentDestination?.id == R.id.brpPhotoConfirmationFragment }
        activity.buttons().single().performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        // The chip's five instruction pages.
        while (nav.currentDestination?.id == R.id.brpNfcInstructionsFragment) {
            activity.composeButtons().getValue("Continue")()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** From the capture's answer: the photo confirmation, the chip's instructions, its read, to its confirmation, which is confirmed. */
    private fun fromThePhotoToTheChipConfirmed(mrz: Array<String>, holder: String, beforeConfirming: () -> Unit = {}) {
        fromThePhotoToTheChipRead()
        readChipFor(activity, chipWithFace(MRZInfo(mrz.joinToString(""))))
        assertEquals(R.id.brpNfcConfirmationFragment, nav.currentDestination?.id)
        val screen = host.childFragmentManager.fragments.single().requireView()
        waitUntil { screen.findViewWithTag<TextView>("binding_2")?.text?.isNotEmpty() == true }
        assertEquals(holder, screen.findViewWithTag<TextView>("binding_2").text.toString())
        onWifi()
        beforeConfirming()
        screen.findViewWithTag<View>("binding_14").performClick()
        waitUntil { nav.currentDestination?.id != R.id.brpNfcConfirmationFragment }
    }

    /** The face scan's instructions follow, and the capture's one session was committed with the chip's MRZ and face. */
    private fun onToTheFaceScan(servers: CaptureServers, mrz: Array<String>) {
        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
        val chip = servers.committedChipFiles()
        assertEquals(mrz.joinToString("\n"), DG1File(ByteArrayInputStream(chip.getValue(0x0101))).mrzInfo.toString().trim())
        assertTrue(0x0102 in chip)
    }

    @Test
    fun aFilmedPermitGoesThroughItsPhotoAndChipToTheFaceScan() = CaptureServers("s-permit", "BRP").use { servers ->
        val mrz = arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
        toTheCapture(servers, mrz)
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz, "ERIKSSON, ANNA MARIA")
        onToTheFaceScan(servers, mrz)
    }

    @Test
    fun aCommitThatTheServerRefusesGoesToTheGeneralError() = CaptureServers("s-permit", "BRP").use { servers ->
        val mrz = arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
        toTheCapture(servers, mrz)
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz, "ERIKSSON, ANNA MARIA") { servers.vendor.failNext = 500 }

        assertEquals(R.id.genericErrorFragment, nav.currentDestination?.id)
    }

    @Test
    fun backingOutOfTheCaptureGoesBackToTheInstructionsWhichCaptureAgain() = CaptureServers("s-permit", "BRP").use { servers ->
        val mrz = arrayOf("IRUTOZR80001218<<<<<<<<<<<<<<<", "9003059M2909093UTO<<<<<<<<<<<6", "OKAFOR<<CHIDI<JAMES<<<<<<<<<<<")
        toTheCapture(servers, mrz)
        runCapture(activity, backOut = true)
        assertEquals(R.id.brpMrzInstructionsFragment, nav.currentDestination?.id)

        while (nav.currentDestination?.id == R.id.brpMrzInstructionsFragment) {
            activity.composeButtons().getValue("Continue")()
            shadowOf(Looper.getMainLooper()).idle()
        }
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz, "OKAFOR, CHIDI JAMES")
        onToTheFaceScan(servers, mrz)
    }

    /** The process is recreated while the chip read is open: the restored chip scanner doesn't launch it a second time. */
    @Test
    fun aChipScannerRestoredWhileItsReadIsOpenDoesNotLaunchItAgain() = CaptureServers("s-permit", "BRP").use { servers ->
        toTheCapture(servers, arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"))
        runCapture(activity)
        fromThePhotoToTheChipRead()
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)

        val restored = activity.recreatedFromItsSavedState()

        assertNull(shadowOf(restored).nextStartedActivityForResult)
    }

    /** The permit's checks on what the capture read: its document code (IR here) and its holder's given names. */
    @Test
    fun aPermitOfAnotherCodeOrWithASingleLetterGivenNameIsRefused() = CaptureServers("s-permit", "BRP").use { servers ->
        for (mrz in listOf(
            arrayOf("IDUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"),
            arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<A<<<<<<<<<<<<<<<<<<<"),
        )) {
            toTheCapture(servers, mrz)
            runCapture(activity)
            assertEquals(R.id.errorUnsupportedDocumentTypeFragment, nav.currentDestination?.id)
        }
    }

    @Test
    fun aPermitWithoutAChipCantBeUsed() = CaptureServers("s-permit", "BRP").use { servers ->
        // The vendor's document database knows this permit to have no chip.
        servers.vendor.documentMetadata["UTO" to "IR"] = listOf(DocumentVersionInfo(null, "20000101", 2, 1))
        toTheCapture(servers, arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"))
        runCapture(activity)

        assertEquals(R.id.brpPhotoIDErrorFragment, nav.currentDestination?.id)
    }
}
