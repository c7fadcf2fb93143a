/*
 * Drives the submission that follows a face scan and checks how the SDK hands back or recovers.
 * submitted() seeds backend session s-1 for the document, opens a vendor session, optionally marks
 * its pages committed and starts the face scan. It then marks every verify token as passed, finds
 * the scanner's JalleLorController through its view model and emits Success through a
 * StateCollector. The tests wait for the outcome: a finished activity with s-1 FINISHED and a
 * HappyPath exit, the licence capture starting again, or one of the network dialogs. stop() shuts
 * the three servers after each test.
 */
package uk.gov.renriria.sdk.offboarding.submit

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.jallelor.JalleLorController
import app.jallelor.StateCollector
import app.readid.nfc.openReadIdSession
import backend.BackendServer
import backend.BackendSession
import jallelor.Success
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.ErrorNetworkRecoverableDialog
import uk.gov.renriria.sdk.errors.ErrorNetworkUnrecoverableDialog
import uk.gov.renriria.sdk.exitState
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.sdk.startFaceScan
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import uk.gov.renriria.sdk.withText
import vendor.VendorServer

/**
 * After the face scan, the verify-identity screen submits the check: it finishes the session at the
 * backend and hands the host HappyPath. A successful liveness verdict cannot come about here, so each
 * case starts where the scan's Success state reaches the scanner, with the vendor stand-in holding the
 * scan's token as passed.
 */
@RunWith(RobolectricTestRunner::class)
class SubmissionTest {
    /**
     * This is a var because aFailedFinishIsTriedAgain stops this server and starts a new one on
     * the same port, which stop() must then shut down.
     */
    private var backend = BackendServer(port = 18080).start()
    private val vendor = VendorServer().start()
    // The port that the rp_cloud setting names
    private val liveness = LivenessServer(8089).start()

    @After
    fun stop() {
        liveness.stop()
        vendor.stop()
        backend.stop()
    }

    private fun host(activity: IdCheckSdkActivity) = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment

    /**
     * The SDK for [document], scanned and submitted; [committed]: the capture committed the document's
     * pages to the vendor; [failCheck]: the vendor fails the check of the scan's token.
     */
    private fun submitted(document: DocumentType, committed: Boolean = true, failCheck: Boolean = false): IdCheckSdkActivity {
        backend.sessions["s-1"] = BackendSession("s-1", listOf(document.name))
        val activity = startSdk(document)
        val readId = openReadIdSession(vendor)
        // An empty JSON object is enough to mark the pages committed. Without it, the licence case
        // goes down the path where the vendor could not check it.
        if (committed) vendor.sessions.getValue(readId.sessionId).committed = buildJsonObject { }
        startFaceScan(activity, readId)
        // Every token the vendor holds for the session is set to passed, so the check that follows
        // Success succeeds unless failNext is set.
        vendor.sessions.getValue(readId.sessionId).verifyTokens.replaceAll { _, _ -> true }
        // The vendor's next answer, the scan's token check, fails.
        if (failCheck) vendor.failNext = 500
        val scanner = host(activity).childFragmentManager.fragments.filterIsInstance<FaceScannerFragment>().single()
        // The controller is reached through the view model's unregister use case, and the cast
        // fails the test if the scanner holds anything else.
        val controller = scanner.faceScannerViewModel.useCases.unregisterListener.faceScanner as JalleLorController
        // Success is emitted on the test thread inside runBlocking, and the submission it sets off
        // is awaited afterwards with waitUntil.
        runBlocking { StateCollector(controller).emit(Success) }
        return activity
    }

    private fun assertHandedBack(activity: IdCheckSdkActivity) {
        // Finishing is awaited first, because the backend's session state and the exit state are
        // only checked once the SDK has handed back.
        waitUntil { activity.isFinishing }
        assertEquals("FINISHED", backend.sessions.getValue("s-1").state)
        assertEquals(IdCheckSdkExitState.HappyPath, activity.exitState())
    }

    @Test
    fun aPassportsCheckIsFinishedAndHandedBack() = assertHandedBack(submitted(DocumentType.NFC_PASSPORT))

    @Test
    fun aResidencePermitsCheckIsFinishedAndHandedBack() = assertHandedBack(submitted(DocumentType.BRP))

    @Test
    fun aLicenceCheckedByTheVendorIsFinishedAndHandedBack() = assertHandedBack(submitted(DocumentType.DRIVING_LICENCE))

    @Test
    fun aLicenceThatTheVendorCouldNotCheckIsTakenAgain() {
        val nav = host(submitted(DocumentType.DRIVING_LICENCE, committed = false)).navController

        // An uncommitted licence sends the journey back to capturing its front rather than
        // finishing the session.
        waitUntil { nav.currentDestination?.id == R.id.licenceFrontInstructionsFragment }
        // The verify-identity screen and the routing screen have left the back stack.
        assertEquals(
            listOf(R.id.sdk_navigation, R.id.driving_licence_front_instructions_screen, R.id.licenceFrontInstructionsFragment),
            nav.currentBackStack.value.map { it.destination.id },
        )
    }

    @Test
    fun aScanWhoseCheckBreaksShowsTheUnrecoverableErrorWhichLeavesTheSdk() {
        val activity = submitted(DocumentType.NFC_PASSPORT, failCheck = true)
        val host = host(activity)
        waitUntil { host.navController.currentDestination?.id == R.id.errorNetworkUnrecoverableDialog }

        val dialog = host.childFragmentManager.fragments.filterIsInstance<ErrorNetworkUnrecoverableDialog>().single()
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<View>(R.id.results_done_button)!!.performClick()
        // Here the activity finishes within the click, without any wait, and exits with Nowhere
        // rather than HappyPath.
        assertTrue(activity.isFinishing)
        assertEquals(IdCheckSdkExitState.Nowhere, activity.exitState())
    }

    @Test
    fun aFailedFinishIsTriedAgain() {
        // With the backend down, finishing the session fails and the recoverable dialog appears. A
        // fresh server on the same port that holds session s-1 then lets the retry succeed.
        backend.stop()
        val activity = submitted(DocumentType.BRP)
        val host = host(activity)
        waitUntil { host.navController.currentDestination?.id == R.id.errorNetworkRecoverableDialog }
        backend = BackendServer(port = 18080).start().also { it.sessions["s-1"] = BackendSession("s-1", listOf("BRP")) }

        val dialog = host.childFragmentManager.fragments.filterIsInstance<ErrorNetworkRecoverableDialog>().single()
        // The retry button is found by the text of a string resource given by its raw id.
        dialog.requireView().withText(activity.getString(2131952557))!!.performClick()

        assertHandedBack(activity)
    }
}
