/*
 * Runs the passport journey's error paths on the SDK activity against a local backend stub. The
 * no-NFC tests turn off NFC hardware before startSdk, so the first screen routes to the no-NFC
 * error, which then tries to abort the session. With a known session the activity finishes with a
 * prove-another-way exit state; with an unknown one it shows the offline dialog and stays open.
 * The last test opens the information-not-submitted screen directly.
 */
package uk.gov.renriria.sdk.passport.errors

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import app.idcheck.ExitStateConverter
import backend.BackendServer
import backend.BackendSession
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil

/** The passport journey's error screens, their fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class PassportErrorsTest {
    @Test
    fun withoutNfcThePassportJourneyEndsTheSessionAndLeavesToProveIdentityAnotherWay() {
        // The SDK's backend calls arrive on port 18080 in these tests. The finally block stops the
        // server even when an assertion fails, so the next test can bind the port.
        val server = BackendServer(port = 18080).start()
        try {
            // Registering s-1 lets the abort find the SDK's session and mark it aborted.
            server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
            // The photo instructions, the journey's first screen, check the phone for NFC: this phone has none.
            ShadowNfcAdapter.setNfcHardwareExists(false)
            val activity = startSdk(DocumentType.NFC_PASSPORT)
            val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
            assertEquals(R.id.passportNoNfcErrorFragment, host.navController.currentDestination?.id)

            // The abort is a network call, so the test polls until the activity finishes rather
            // than asserting at once.
            waitUntil { activity.isFinishing }
            assertEquals("ABORTED", server.sessions.getValue("s-1").state)
            // ExitStateConverter turns the activity's result intent back into the exit state a
            // host app would get. The reason NO_NFC sets this ending apart from the ABORT that the
            // confirm-another-way screen gives.
            assertEquals(IdCheckSdkExitState.ConfirmAnotherWay("NO_NFC"), ExitStateConverter(3).convert(shadowOf(activity).resultIntent))
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutNfcAnAbortThatFailsShowsTheOfflineError() {
        // The backend does not know the session: ending it fails.
        val server = BackendServer(port = 18080).start()
        try {
            ShadowNfcAdapter.setNfcHardwareExists(false)
            val activity = startSdk(DocumentType.NFC_PASSPORT)
            val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment

            // No session is registered, so the abort fails and the offline dialog is what the test
            // waits for.
            waitUntil { host.navController.currentDestination?.id == R.id.errorOfflineDialog }
            assertEquals(R.id.errorOfflineDialog, host.navController.currentDestination?.id)
            // The SDK stays open, so the abort can be tried again from the dialog.
            assertEquals(false, activity.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun informationNotSubmittedTriesAgainOnTheScreenBelow() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Recorded before navigating, so the test can check that trying again lands exactly here.
        val below = host.navController.currentDestination?.id
        host.navController.navigate(R.id.passportInformationNotSubmittedErrorFragment)
        // Idling the main looper runs the pending fragment transaction, so the screen's fragment
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<PassportInformationNotSubmittedErrorFragment>().single()
        // The first of the screen's two buttons tries again, the second proves identity another way.
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(below, host.navController.currentDestination?.id)
    }
}
