package uk.gov.renriria.sdk.face

import android.os.Looper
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
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.openOfflineFaceScanner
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
        // The scan's outcome comes back to the scanner.
        val scanner = openOfflineFaceScanner(activity)
        scanner.router.handleNavigation(ExitState.Cancel)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
    }
}
