package uk.gov.renriria.sdk.brp.nfc.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.nfc.results.NFCResult
import nfcresult.NfcScanSuccess
import nfcscanner.NfcScanner
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The residence permit's chip read in the SDK activity: the read's answer leads to the chip
 * confirmation (the read chip kept for it) or to the read's errors.
 */
@RunWith(RobolectricTestRunner::class)
class BrpNfcScannerTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    private lateinit var chip: NfcScanner

    /**
     * Opens the chip read on the residence permit's graph and answers it. The
     * reader's own screens are not in the build yet either (ReadIDUI can't open an NFC flow): the
     * read counts as launched and its answer goes to the screen's view model as the launcher's
     * callback hands it on.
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
        // The chip confirmation is not in the build yet: a plain screen stands in for it.
        (brp.findNode(R.id.brpNfcConfirmationFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        nav.navigate(R.id.brp_navigation)
        shadowOf(Looper.getMainLooper()).idle()
        outcome()
        chip.onBrpLaunched(ActivityResult(resultCode, Intent()))
        shadowOf(Looper.getMainLooper()).idle()
        return nav.currentDestination?.id
    }

    @Test
    fun aReadChipIsKeptAndGoesToItsConfirmation() {
        val destination = answer(Activity.RESULT_OK) {
            val session = ReadIDSession().apply { documentContent = ICAODocumentContent().apply { nameOfHolder = "ANNA ERIKSSON" } }
            ReadIDData.setResult(NFCResult(session, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), null))
        }
        assertEquals(R.id.brpNfcConfirmationFragment, destination)
        assertEquals("ANNA ERIKSSON", (chip.sessionDependencies.chippedDocNfcSession.mrzState as NfcScanSuccess).nfcScan.fullName)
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
