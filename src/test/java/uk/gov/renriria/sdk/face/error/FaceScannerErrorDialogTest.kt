package uk.gov.renriria.sdk.face.error

import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import facescan.FaceScanError
import jallelor.JalleLorError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.openOfflineFaceScanner
import uk.gov.renriria.sdk.startSdk

/** A failed face scan's reason, as the scanner's router gets it, shows in the error dialog until it is confirmed. */
@RunWith(RobolectricTestRunner::class)
class FaceScannerErrorDialogTest {
    private val server = BackendServer(port = 18080).start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theScansFailureReasonShowsUntilConfirmed() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val nav = host.navController
        val scanner = openOfflineFaceScanner(activity)

        scanner.router.handleNavigation(FaceScanError(JalleLorError.TOO_DARK))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = host.childFragmentManager.fragments.filterIsInstance<FaceScannerErrorDialogFragment>().single()
        assertFalse(dialog.isCancelable)
        assertEquals("It is too dark", dialog.requireView().findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertEquals("Move somewhere with more light, then try again.", dialog.requireView().findViewById<TextView>(R.id.detailText)!!.text.toString())
        dialog.requireView().findViewById<TextView>(R.id.confirmButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.faceScannerFragment, nav.currentDestination?.id)
    }
}
