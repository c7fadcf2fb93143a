/*
 * Two Robolectric tests open the offline dialog through the global navigation action with an
 * ErrorOfflineDialogArgsModel argument, then idle the main looper so the navigation's fragment
 * transactions run before anything is checked. The first test listens for the dialog's fragment
 * result, taps OK, and checks the result it sends, that the dialog is gone and that the screen
 * below is unchanged. The second test grants the analytics permission before starting the SDK and
 * then looks for the screen-view event in the captured log.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The offline dialog as the SDK's global action opens it, its fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class ErrorOfflineDialogTest {
    @Test
    fun theOkButtonClosesTheDialogAndTellsTheScreenBelow() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Recorded before the dialog opens, so the last assertion can show that OK returns to this
        // same destination.
        val below = host.navController.currentDestination?.id
        var result: Any? = null
        // Registered on the host's child fragment manager, where the dialog lives, and before
        // navigating, so no result is missed; the listener keeps the bundle's value stored under
        // the key itself.
        host.childFragmentManager.setFragmentResultListener("ErrorOfflineDialog.buttonResult", activity) { key, bundle -> result = bundle.get(key) }

        host.navController.navigate(R.id.globalOfflineError, bundleOf("error" to ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
        shadowOf(Looper.getMainLooper()).idle()

        // The call to single() fails the test if no dialog is showing, or if more than one is.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<ErrorOfflineDialog>().single()
        // Neither back press nor an outside tap closes it: OK is the only way out.
        assertFalse(dialog.isCancelable)
        assertEquals(
            activity.getString(R.string.error_offline_message, activity.getString(R.string.app_name)),
            dialog.requireView().findViewById<TextView>(R.id.message)!!.text.toString(),
        )
        dialog.requireView().findViewById<View>(R.id.ok_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ErrorScreenOption.PrimaryButtonTapped, result)
        // Checked after idling, because dismissing the dialog is a fragment transaction that runs
        // on the main looper.
        assertNull(host.childFragmentManager.fragments.firstOrNull { it is ErrorOfflineDialog })
        assertEquals(below, host.navController.currentDestination?.id)
    }

    @Test
    fun withAnalyticsAllowedItsScreenViewIsSent() {
        // The app starts the SDK on the V1 backend, where the analytics permission decides.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("uk.gov.renriria.app.permission.ANALYTICS")
        val activity = startSdk(DocumentType.NFC_PASSPORT, backend = BackendMode.V1)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment

        host.navController.navigate(R.id.globalOfflineError, bundleOf("error" to ErrorOfflineDialogArgsModel(DocumentType.NFC_PASSPORT)))
        shadowOf(Looper.getMainLooper()).idle()

        // The event can only be seen through Robolectric's captured log lines, so the log
        // message's prefix and its screen_name field must both match.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("Firebase event sent") && "screen_name=ERROR_OFFLINE" in it.msg })
    }
}
