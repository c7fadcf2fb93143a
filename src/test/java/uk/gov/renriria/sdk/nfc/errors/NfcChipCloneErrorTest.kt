/*
 * Opens the cloned-chip error screen in a passport SDK through its sync action and checks both of
 * its buttons. Each test navigates, drains the looper and takes the NfcChipCloneErrorFragment from
 * the nav host. It then picks a MaterialButton by position among the direct children of
 * R.id.confirmation_aborted_content, so reordering those buttons changes which path each test
 * exercises.
 */
package uk.gov.renriria.sdk.nfc.errors

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.SyncSdkSessionToNfcChipCloneErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The cloned chip error as the chip confirmations open it, its fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class NfcChipCloneErrorTest {
    @Test
    fun provingAnotherWayOpensConfirmAnotherWay() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.navController.navigate(SyncSdkSessionToNfcChipCloneErrorDirections())
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<NfcChipCloneErrorFragment>().single()
        val found = ArrayList<View>()
        // findViewsWithText matches content text case-insensitively across the screen's view tree,
        // so exactly one match shows the title appears once.
        screen.requireView().findViewsWithText(found, activity.getString(R.string.errors_reader_rightchip_title), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
        // The first of the screen's two buttons gives feedback, the second proves identity another way.
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().last().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun givingFeedbackOnAPassportOpensTheSupportForm() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.navController.navigate(SyncSdkSessionToNfcChipCloneErrorDirections())
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<NfcChipCloneErrorFragment>().single()
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.givefeedbackPassportFragment, host.navController.currentDestination?.id)

        // After navigating, the feedback screen is the host's primary navigation fragment. Its
        // support button starts an external activity, so the test reads that intent rather than
        // anything on screen.
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.support_button_delegate)!!.performClick()
        val form = Uri.parse(shadowOf(activity).nextStartedActivity.dataString)
        // The form's link carries the error code in its appErrorCode query parameter, so a
        // passport clone error must report passport_chip_clone_error.
        assertEquals("passport_chip_clone_error", form.getQueryParameter("appErrorCode"))
    }
}
