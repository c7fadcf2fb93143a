/*
 * Opens the generic error screen through the global action with its arguments in a bundle, clicks
 * the confirm button and checks that the screen below is current again.
 */
package uk.gov.renriria.sdk.presentation.errors

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The generic error screen as the SDK's global action opens it, its fields from the SDK's component. */
@RunWith(RobolectricTestRunner::class)
class GenericErrorTest {
    @Test
    fun itsConfirmButtonGoesBackToTheScreenBelow() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Recorded before navigating, so the final assertion checks a return to exactly this
        // screen.
        val below = host.navController.currentDestination?.id

        // The bundle keys have to match the argument names the destination declares; the values
        // are arbitrary.
        host.navController.navigate(R.id.globalToGenericError, bundleOf("previousScreen" to "PP_NFC", "endpoint" to "/nfc", "reason" to "timeout"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.genericErrorFragment, host.navController.currentDestination?.id)

        val screen = host.childFragmentManager.fragments.filterIsInstance<GenericErrorFragment>().single()
        val label = activity.getString(R.string.error_confirm_label)
        val found = ArrayList<View>()
        // findViewsWithText matches any view whose text contains the label, ignoring case, so the
        // next line keeps only the button whose text equals it exactly.
        screen.requireView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        found.filterIsInstance<MaterialButton>().single { it.text.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Confirming pops the error, so the back stack holds no extra entry for it.
        assertEquals(below, host.navController.currentDestination?.id)
    }
}
