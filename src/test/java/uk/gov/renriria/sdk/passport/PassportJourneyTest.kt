package uk.gov.renriria.sdk.passport

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.readid.nfc.ChipIsoDep
import app.readid.nfc.chipWithFace
import app.readid.nfc.readChipFor
import chip.EmulatedPassportChip
import java.io.ByteArrayInputStream
import java.time.Duration
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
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
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.onWifi
import uk.gov.renriria.sdk.runCapture
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil

/**
 * The passport journey from the SDK's intent through the program's own capture: the camera films the
 * data page, the capture's session comes from the vendor's server (pinned, with the backend's token),
 * the photo is confirmed, the chip (opened with the key from the filmed MRZ) read and confirmed, the
 * session committed with it and the filmed page, and the face scan's instructions follow (a refused
 * commit goes to the general error). Backing out of the capture or closing it goes back; going
 * back from the photo leaves for the aborted screen, which ends the SDK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChipIsoDep::class])
class PassportJourneyTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: IdCheckSdkActivity
    private val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController

    /** Starts the SDK with the camera filming the data page of [mrz] and goes on to the capture, which it launches. */
    private fun toTheCapture(servers: CaptureServers, mrz: Array<String>) {
        filmDocument(folder.newFile(), 640, 450, *mrz)
        activity = startSdk(DocumentType.NFC_PASSPORT, "s-passport", servers.token)
        activity.buttons().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        allowCamera(activity)
    }

    /** From the photo confirmation of the filmed page: the chip's instructions, its read, to its confirmation, which is confirmed. */
    private fun fromThePhotoToTheChipConfirmed(mrz: Array<String>, beforeTheChip: () -> Unit = {}, beforeConfirming: () -> Unit = {}) {
        assertEquals(R.id.passportPhotoConfirmationFragment, nav.currentDestination?.id)
        val content = (activity.buttons().single().parent as ViewGroup)
        assertEquals(640, ((content.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap.width)
        activity.buttons().single().performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        assertEquals(R.id.alroLioInstructionsFragment, nav.currentDestination?.id)
        activity.buttons().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        beforeTheChip()

        readChipFor(activity, chipWithFace(MRZInfo(mrz.joinToString(""))))
        assertEquals(R.id.passportChipInfoConfirmationFragment, nav.currentDestination?.id)
        onWifi()
        beforeConfirming()
        activity.buttons().single().performClick()
        waitUntil { nav.currentDestination?.id != R.id.passportChipInfoConfirmationFragment }
    }

    /** The face scan's instructions follow, and the capture's one session was committed with the chip's MRZ and face. */
    private fun onToTheFaceScan(servers: CaptureServers, mrz: Array<String>) {
        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
        val chip = servers.committedChipFiles()
        assertEquals(mrz.joinToString("\n"), DG1File(ByteArrayInputStream(chip.getValue(0x0101))).mrzInfo.toString().trim())
        assertTrue(0x0102 in chip)
        // The filmed page went with the commit.
        assertEquals(640, servers.vendor.sessions.values.single().images.getValue("vizFront").let { BitmapFactory.decodeByteArray(it, 0, it.size).width })
        // The chip read's log reaches the program's backend.
        waitUntil { servers.backend.logs.isNotEmpty() }
        assertTrue(servers.backend.logs.any { it.contains("\"chipReadSuccessful\":true") })
    }

    @Test
    fun aFilmedPassportGoesThroughItsPhotoAndChipToTheFaceScan() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        val mrz = arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
        toTheCapture(servers, mrz)
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz)
        onToTheFaceScan(servers, mrz)
    }

    @Test
    fun aCommitThatTheServerRefusesGoesToTheGeneralError() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        val mrz = arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
        toTheCapture(servers, mrz)
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz) { servers.vendor.failNext = 500 }

        assertEquals(R.id.genericErrorFragment, nav.currentDestination?.id)
    }

    @Test
    fun tryingAgainAfterAChipWithoutItsFaceReadsTheChipAgain() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        val mrz = arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")
        toTheCapture(servers, mrz)
        runCapture(activity)
        fromThePhotoToTheChipConfirmed(mrz, beforeTheChip = {
            // A chip without its face goes to the general error, whose "Try again" goes back to the chip's read.
            readChipFor(activity, EmulatedPassportChip.issue(MRZInfo(mrz.joinToString(""))))
            assertEquals(R.id.genericErrorFragment, nav.currentDestination?.id)
            activity.buttons().first().performClick()
            shadowOf(Looper.getMainLooper()).idle()
        })
        onToTheFaceScan(servers, mrz)
    }

    @Test
    fun backingOutOfTheCaptureGoesBackToThePhotoInstructions() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        toTheCapture(servers, arrayOf("P<UTOSMITH<<JOHN<PETER<<<<<<<<<<<<<<<<<<<<<<", "AB12345671UTO8502142M3301018<<<<<<<<<<<<<<04"))
        runCapture(activity, backOut = true)

        assertEquals(R.id.passportPhotoInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun closingTheCaptureGoesBackToThePhotoInstructions() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        toTheCapture(servers, arrayOf("P<UTOSMITH<<JOHN<PETER<<<<<<<<<<<<<<<<<<<<<<", "AB12345671UTO8502142M3301018<<<<<<<<<<<<<<04"))
        runCapture(activity, close = true)

        assertEquals(R.id.passportPhotoInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun tryingAgainAfterAFailedCaptureCapturesThePageAgain() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        toTheCapture(servers, arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10"))
        // Backing out of the read page and then of the instructions closes the capture with no failure.
        runCapture(activity, backOnThePage = true)
        assertEquals(R.id.errorNetworkRecoverableDialog, nav.currentDestination?.id)

        // "Try again" launches the capture again, whose page goes on to its confirmation.
        activity.buttons().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        runCapture(activity)
        assertEquals(R.id.passportPhotoConfirmationFragment, nav.currentDestination?.id)
    }

    @Test
    fun backFromThePhotoLeavesForTheAbortedScreenWhoseButtonEndsTheSdk() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        toTheCapture(servers, arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10"))
        runCapture(activity)
        assertEquals(R.id.passportPhotoConfirmationFragment, nav.currentDestination?.id)

        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.passportPhotoConfirmationAbortedFragment, nav.currentDestination?.id)
        activity.findViewById<View>(R.id.action_try_again)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
