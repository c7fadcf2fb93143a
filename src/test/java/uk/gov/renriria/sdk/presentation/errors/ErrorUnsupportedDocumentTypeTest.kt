/*
 * Opens the unsupported-document error through its global directions with a passport as the
 * document type, then checks both of its buttons. One returns to the passport journey's first
 * screen and takes the error off the back stack; the other opens the confirm-another-way screen.
 */
package uk.gov.renriria.sdk.presentation.errors

import android.os.Looper
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalUnsupportedDocumentTypeDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The unsupported-document error by the directions the BRP photo scanner's failures take, its fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class ErrorUnsupportedDocumentTypeTest {
    /**
     * Shared setup: starts the SDK, navigates to the error and runs the looper so the single error
     * fragment can be returned with its host.
     */
    private fun open(): Pair<NavHostFragment, ErrorUnsupportedDocumentTypeFragment> {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // The document type passed here chooses which journey the done button returns to.
        host.navController.navigate(GlobalUnsupportedDocumentTypeDirections(DocumentType.NFC_PASSPORT))
        shadowOf(Looper.getMainLooper()).idle()
        return host to host.childFragmentManager.fragments.filterIsInstance<ErrorUnsupportedDocumentTypeFragment>().single()
    }

    @Test
    fun aPassportTriesAnotherDocumentInThePassportJourney() {
        val (host, screen) = open()
        screen.requireView().findViewById<Button>(R.id.results_done_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.passportPhotoInstructionsFragment, host.navController.currentDestination?.id)
        // The error is no longer anywhere on the back stack, so back from the instructions cannot
        // reopen it.
        assertEquals(null, host.navController.currentBackStack.value.firstOrNull { it.destination.id == R.id.errorUnsupportedDocumentTypeFragment })
    }

    @Test
    fun provingAnotherWayOpensConfirmAnotherWay() {
        val (host, screen) = open()
        // The secondary button reuses the network error layout's id, so it is looked up by that
        // id.
        screen.requireView().findViewById<Button>(R.id.network_error_secondary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)
    }
}
