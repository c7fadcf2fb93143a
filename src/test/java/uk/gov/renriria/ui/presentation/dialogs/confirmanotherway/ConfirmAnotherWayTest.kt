/*
 * Takes the face scan journey's instructions to the confirm-another-way screen and presses its
 * button twice. The first press finds no backend, so the abort fails and the offline dialog opens;
 * its OK button returns to the confirm screen. The second press, with the backend stub running and
 * the session known, aborts the session and finishes the activity with the ABORT exit state.
 */
package uk.gov.renriria.ui.presentation.dialogs.confirmanotherway

import android.os.Looper
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.exitState
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import uk.gov.renriria.sdk.withText
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialog

/**
 * Proving one's identity another way, chosen on the face scan's instructions, aborts the session and hands the host its exit
 * state, also when a first tap found the backend unreachable and showed the offline dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmAnotherWayTest {
    @Test
    fun anotherWayAfterTheOfflineDialogAbortsTheSessionAndLeavesTheSdk() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // The action goes straight to the face scan journey, skipping the document screens.
        host.navController.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
        shadowOf(Looper.getMainLooper()).idle()
        // The another-way option is found by its text anywhere in the window.
        activity.window.decorView.withText(activity.getString(R.string.legacy_instructions_another_way))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)

        // The same button is pressed for both attempts, so the second press also checks that the
        // screen still works after the dialog is closed.
        val button = host.childFragmentManager.fragments.filterIsInstance<ConfirmIdentityAnotherWayFragment>().single().requireView().findViewById<View>(2131362511)!!
        // Nothing answers on the backend's port yet: the abort fails and the offline dialog shows.
        button.performClick()
        // The abort is a network call, so the test polls until the dialog is the current
        // destination.
        waitUntil { host.navController.currentDestination?.id == R.id.errorOfflineDialog }
        host.childFragmentManager.fragments.filterIsInstance<ErrorOfflineDialog>().single().requireView().findViewById<View>(R.id.ok_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the dialog leaves the confirm screen current, so the user can retry.
        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)

        // The session is registered before any press reaches the server, so the abort finds s-1.
        val backend = BackendServer(port = 18080).start().also { it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT")) }
        try {
            button.performClick()
            // Finishing is the SDK's signal that the abort succeeded and the exit state is set.
            waitUntil { activity.isFinishing }

            assertEquals("ABORTED", backend.sessions.getValue("s-1").state)
            assertEquals(IdCheckSdkExitState.ConfirmAnotherWay("ABORT"), activity.exitState())
        } finally {
            backend.stop()
        }
    }
}
