/*
 * Opens the recoverable network error dialog through its global action over the SDK's starting
 * screen. It checks that the dialog can't be cancelled, that its done button reports
 * PrimaryButtonTapped to a listener on the nav host's child fragment manager, and that the button
 * closes the dialog and returns to the destination below.
 */
package uk.gov.renriria.sdk.errors

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalRecoverableErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/** The SDK's network error dialogs as its global actions open them, their fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class NetworkErrorDialogsTest {
    @Test
    fun theRecoverableDialogsRetryButtonClosesItAndTellsTheScreenBelowToRetry() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val below = host.navController.currentDestination?.id
        var result: Any? = null
        // Listens under this key before the dialog opens, and bundle.get(key) reads the value
        // stored under the same key, so result stays null if the button posts nothing.
        host.childFragmentManager.setFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult", activity) { key, bundle -> result = bundle.get(key) }

        host.navController.navigate(GlobalRecoverableErrorDirections("No connection", ErrorNetworkDialogArgsModel(DocumentType.NFC_PASSPORT)))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = host.childFragmentManager.fragments.filterIsInstance<ErrorNetworkRecoverableDialog>().single()
        // With isCancelable false, back presses and outside taps don't dismiss the dialog, so the
        // button click is what closes it here.
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<View>(R.id.results_done_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ErrorScreenOption.PrimaryButtonTapped, result)
        assertNull(host.childFragmentManager.fragments.firstOrNull { it is ErrorNetworkRecoverableDialog })
        assertEquals(below, host.navController.currentDestination?.id)
    }
}
