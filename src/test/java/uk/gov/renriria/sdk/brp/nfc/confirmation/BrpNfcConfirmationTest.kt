package uk.gov.renriria.sdk.brp.nfc.confirmation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.dispatch3.ClientServerSession
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.nfc.results.NFCResult
import commit.CommitStatus
import nfcscanner.NfcScanner
import nl.galtatia.mrtd.model.ICAODocumentContent
import app.readid.nfc.openReadIdSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.nfc.scanner.BrpNfcScannerFragment
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer

/**
 * The residence permit's chip confirmation in the SDK activity, reached from the chip read: it shows
 * the chip's holder, and confirming commits the ReadID session to the vendor's server stand-in and
 * goes on to the face scan, or to the general error when the commit fails.
 */
@RunWith(RobolectricTestRunner::class)
class BrpNfcConfirmationTest {
    private lateinit var server: VendorServer
    private lateinit var session: ClientServerSession

    @Before
    fun setUp() {
        ReadIDUI.clearAllData()
        server = VendorServer().start()
    }

    @After
    fun tearDown() {
        online(false)
        server.stop()
    }

    /** The device's network: with Wi-Fi (the commit's check) or without any transport (as the SDK starts in tests). */
    private fun online(wifi: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (wifi) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** Reads the permit's chip (its ReadID session opened on the server) and confirms it; returns where the journey went. */
    private fun confirm(failCommit: Int? = null): Int? {
        val activity = startSdk(DocumentType.BRP)
        session = openReadIdSession(server).apply { documentContent = ICAODocumentContent().apply { nameOfHolder = "ANNA ERIKSSON" } }
        server.failNext = failCommit

        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        lateinit var chip: NfcScanner
        host.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is BrpNfcScannerFragment) chip = ViewModelProvider(f)[NfcScanner::class.java].apply { sdkAlreadyLaunched = false }
            }
        }, false)
        val nav = host.navController
        nav.navigate(R.id.brpNfcScannerFragment)
        shadowOf(Looper.getMainLooper()).idle()
        ReadIDData.setResult(NFCResult(session, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), null))
        chip.onBrpLaunched(ActivityResult(Activity.RESULT_OK, Intent()))

        fun screen() = host.childFragmentManager.fragments.filterIsInstance<BrpNfcConfirmationFragment>().singleOrNull()?.view
        waitUntil { screen()?.findViewWithTag<TextView>("binding_2")?.text?.isNotEmpty() == true }
        assertEquals("ANNA ERIKSSON", screen()!!.findViewWithTag<TextView>("binding_2").text.toString())
        online(true)
        screen()!!.findViewWithTag<View>("binding_14").performClick()
        waitUntil { nav.currentDestination?.id != R.id.brpNfcConfirmationFragment }
        return nav.currentDestination?.id
    }

    @Test
    fun confirmingCommitsTheChipSessionAndGoesOnToTheFaceScan() {
        val destination = confirm()
        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertNotNull(server.sessions.getValue(session.sessionId).committed)
        assertEquals(R.id.faceScanInstructionsFragment, destination)
    }

    @Test
    fun aFailedCommitGoesToTheGeneralError() {
        assertEquals(R.id.genericErrorFragment, confirm(failCommit = 500))
    }
}
