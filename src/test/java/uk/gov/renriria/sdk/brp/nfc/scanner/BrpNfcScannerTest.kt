package uk.gov.renriria.sdk.brp.nfc.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.readid.nfc.ChipIsoDep
import app.readid.nfc.chipWithFace
import app.readid.nfc.openReadIdSession
import app.readid.nfc.readChipFor
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import nfcscanner.NfcScanner
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer
import com.pelmelin.core.configuration.DocumentType as ChipDocumentType

/**
 * The residence permit's chip read in the SDK activity: the read's answer leads to the chip
 * confirmation (the read chip kept for it) or to the read's errors.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChipIsoDep::class])
class BrpNfcScannerTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    private lateinit var chip: NfcScanner

    /**
     * Opens the chip read on the residence permit's graph and answers it: the read counts as
     * launched and its failure goes to the screen's view model as the launcher's callback hands it on.
     */
    private fun answer(resultCode: Int, outcome: () -> Unit): Int? {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is BrpNfcScannerFragment) chip = ViewModelProvider(f)[NfcScanner::class.java].apply { sdkAlreadyLaunched = false }
            }
        }, false)
        val nav = host.navController
        val brp = nav.graph.findNode(R.id.brp_navigation) as NavGraph
        brp.setStartDestination(R.id.brpNfcScannerFragment)
        nav.navigate(R.id.brp_navigation)
        shadowOf(Looper.getMainLooper()).idle()
        outcome()
        chip.onBrpLaunched(ActivityResult(resultCode, Intent()))
        shadowOf(Looper.getMainLooper()).idle()
        return nav.currentDestination?.id
    }

    /** From the permit's capture (its MRZ's access key, its ReadID session) the chip read opens the reader, which reads the chip. */
    @Test
    fun theCapturedPermitsChipIsReadKeptAndGoesToItsConfirmation() {
        val server = VendorServer().start()
        val lines = arrayOf("IRUTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
        val mrz = MRZInfo(lines.joinToString(""))
        val activity = startSdk(DocumentType.BRP)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        nav.navigate(R.id.fromBrpInstructionsToBrpPhotoScanner)
        shadowOf(Looper.getMainLooper()).idle()
        val capture = shadowOf(activity).nextStartedActivityForResult
        val back = CaptureResult(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), CaptureMode.AUTOMATIC, PageType.IDENTITY_CARD_TD1_BACK, null, null, null, null, null, null, null)
        val key = ICAONFCAccessKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry, ChipDocumentType.IDENTITY_CARD_TD1)
        ReadIDData.setResult(VIZResult(openReadIdSession(server), TD1Data(OCRResult(lines, null, null, null, null)), null, back, key, null, NFCChipSupport.SUPPORTED, null, null))
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        nav.navigate(R.id.brpNfcScannerFragment)
        shadowOf(Looper.getMainLooper()).idle()

        readChipFor(activity, chipWithFace(mrz))
        server.stop()
        ServiceLocator.destroy()

        assertEquals(R.id.brpNfcConfirmationFragment, nav.currentDestination?.id)
        val shown = { (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).childFragmentManager.fragments.single().view?.findViewWithTag<TextView>("binding_2")?.text }
        waitUntil { shown()?.isNotEmpty() == true }
        assertEquals("ERIKSSON, ANNA MARIA", shown().toString())
    }

    @Test
    fun aMissingChipGoesToTheNoChipError() {
        val destination = answer(Activity.RESULT_CANCELED) {
            ReadIDData.setFailure(Failure(FailureReason.NO_CHIP, Screen.NFC_READ, 1))
        }
        assertEquals(R.id.brpNoChipErrorFragment, destination)
    }

    @Test
    fun aRefusedAccessControlGoesToItsError() {
        val destination = answer(Activity.RESULT_CANCELED) {
            ReadIDData.setFailure(Failure(FailureReason.NFC_ACCESS_CONTROL_ERROR, Screen.NFC_READ, 1))
        }
        assertEquals(R.id.accessControlErrorFragment, destination)
    }
}
