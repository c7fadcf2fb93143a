package uk.gov.renriria.sdk.face

import android.net.ConnectivityManager
import android.os.Looper
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import facescan.ExitState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.sdk.startSdk

/** A cancelled face scan goes back to the face scan's instructions. */
@RunWith(RobolectricTestRunner::class)
class FaceScanCancelTest {
    private val server = BackendServer(port = 18080).start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aCancelledScanReturnsToTheInstructions() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        // Offline, the scanner's token request shows the offline dialog and the scan never starts.
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        nav.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
        nav.navigate(R.id.globalFaceScan)
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment)
            .childFragmentManager.fragments.filterIsInstance<FaceScannerFragment>().single()

        // The offline notice is closed; the scan's outcome comes back to the scanner.
        nav.popBackStack(R.id.faceScannerFragment, false)
        scanner.router.handleNavigation(ExitState.Cancel)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
    }
}
