/*
 * Checks that the unrecoverable network dialog, opened with canRecover set, behaves like the
 * recoverable one. Its done button posts PrimaryButtonTapped under the recoverable dialog's result
 * key, dismisses the dialog and leaves the SDK running on the screen it opened over. The listener
 * is registered on the nav host's child fragment manager before navigating, so the result is
 * caught whenever it is set. The looper is drained after navigating and after the click so the
 * transactions and the result delivery happen before the asserts.
 */
package uk.gov.renriria.sdk.errors

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalUnrecoverableErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

/** The unrecoverable network error dialog, its fields and view model from the SDK's component, when its error can be recovered from. */
@RunWith(RobolectricTestRunner::class)
class ErrorNetworkUnrecoverableDialogTest {
    @Test
    fun aRecoverableErrorClosesItAndTellsTheScreenBelowToRetry() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Recorded before the dialog opens, because the dialog destination sits on top of it and
        // after dismissal the current destination must be this one again.
        val below = host.navController.currentDestination?.id
        var result: Any? = null
        host.childFragmentManager.setFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult", activity) { key, bundle -> result = bundle.get(key) }

        host.navController.navigate(GlobalUnrecoverableErrorDirections("No connection", ErrorNetworkDialogArgsModel(DocumentType.NFC_PASSPORT, canRecover = true)))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.childFragmentManager.fragments.filterIsInstance<ErrorNetworkUnrecoverableDialog>().single()
        dialog.requireView().findViewById<View>(R.id.results_done_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertEquals(ErrorScreenOption.PrimaryButtonTapped, result)
        assertNull(host.childFragmentManager.fragments.firstOrNull { it is ErrorNetworkUnrecoverableDialog })
        assertEquals(below, host.navController.currentDestination?.id)
    }
}
