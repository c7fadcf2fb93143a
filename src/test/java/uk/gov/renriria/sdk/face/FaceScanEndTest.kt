/*
 * Runs a face scan against local backend, vendor and liveness servers and checks how it ends when
 * cut short. The servers start and the SDK is launched for a passport as the test instance is
 * built, with the backend holding session s-1 for NFC_PASSPORT. After each test, stop() shuts the
 * servers down in reverse order. startFaceScan opens the camera with a session opened at the
 * vendor, and the tests then either press back on it or stop the liveness server and wait for the
 * navigation to settle.
 */
package uk.gov.renriria.sdk.face

import androidx.navigation.fragment.NavHostFragment
import app.readid.nfc.openReadIdSession
import backend.BackendServer
import backend.BackendSession
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startFaceScan
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer

/** A face scan that the user backs out of returns to its instructions; one whose liveness connection breaks shows the network error. */
@RunWith(RobolectricTestRunner::class)
class FaceScanEndTest {
    private val backend = BackendServer(port = 18080).start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }
    private val vendor = VendorServer().start()
    // The port that the rp_cloud setting names
    private val liveness = LivenessServer(8089).start()
    private val activity = startSdk(DocumentType.NFC_PASSPORT)
    private val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController

    @After
    fun stop() {
        liveness.stop()
        vendor.stop()
        backend.stop()
    }

    @Test
    fun backingOutOfTheCameraScreenReturnsToTheInstructions() {
        val camera = startFaceScan(activity, openReadIdSession(vendor)).get()

        camera.onBackPressedDispatcher.onBackPressed()
        waitUntil { nav.currentDestination?.id == R.id.faceScanInstructionsFragment }

        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aBrokenLivenessConnectionShowsTheNetworkError() {
        startFaceScan(activity, openReadIdSession(vendor))

        // Stopping the server mid-scan drops its connection, which the SDK reports by opening the
        // recoverable network dialog.
        liveness.stop()
        waitUntil { nav.currentDestination?.id == R.id.errorNetworkRecoverableDialog }

        assertEquals(R.id.errorNetworkRecoverableDialog, nav.currentDestination?.id)
    }
}
