package uk.gov.renriria.sdk.face

import android.net.ConnectivityManager
import android.os.Looper
import androidx.navigation.NavGraph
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

/** A validated face scan goes on to the SDK's offboarding screen, which submits the check. */
@RunWith(RobolectricTestRunner::class)
class FaceScanSuccessTest {
    private val server = BackendServer(port = 18080).start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aValidatedScanReachesTheVerifyIdentityScreen() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Offline, the scanner's token request shows the offline dialog and the scan never starts.
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // Enter the face scan graph at the scanner, past its instructions.
        (host.navController.graph.findNode(R.id.face_scan_graph) as NavGraph).setStartDestination(R.id.faceScannerFragment)
        host.navController.navigate(R.id.face_scan_graph)
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = host.childFragmentManager.fragments.filterIsInstance<FaceScannerFragment>().single()

        scanner.router.handleNavigation(ExitState.Offboarding)

        assertEquals(R.id.verifyIdentityFragment, host.navController.currentDestination?.id)
    }
}
