/*
 * Opens the access-control error screen in a started SDK through its global navigation action and
 * checks where each of its actions leads. showError starts the SDK for a document type, navigates,
 * drains the main looper so the fragment transaction runs, then takes the
 * AccessControlErrorFragment from the nav host's children. Each test passes an action to
 * handleNavigation and drains the looper again before reading the destination.
 */
package uk.gov.renriria.sdk.errors

import android.os.Looper
import actions.RetryAction
import androidx.navigation.fragment.NavHostFragment
import app.errors.DetailAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalToAccessControlErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The chip's access-control error: its buttons, as the SDK activity (its ComponentHost) builds them. */
@RunWith(RobolectricTestRunner::class)
class AccessControlErrorTest {
    /**
     * The nav host sits in the activity's R.id.container; the cast fails the test if anything else
     * is there.
     */
    private fun IdCheckSdkActivity.host() = supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment

    private fun showError(document: DocumentType): Pair<IdCheckSdkActivity, AccessControlErrorFragment> {
        val activity = startSdk(document)
        activity.host().navController.navigate(GlobalToAccessControlErrorDirections())
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the error fragment is missing or shown more than once among the host's
        // child fragments.
        return activity to activity.host().childFragmentManager.fragments.filterIsInstance<AccessControlErrorFragment>().single()
    }

    @Test
    fun tryingAnotherWayOpensConfirmAnotherWay() {
        val (activity, error) = showError(DocumentType.NFC_PASSPORT)
        error.handleNavigation(RetryAction)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.confirmIdentityAnotherWayFragment, activity.host().navController.currentDestination?.id)
    }

    @Test
    fun theDetailButtonRestartsTheDocumentsJourney() {
        val (passport, passportError) = showError(DocumentType.NFC_PASSPORT)
        passportError.handleNavigation(DetailAction)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.passportPhotoInstructionsFragment, passport.host().navController.currentDestination?.id)
    }
}
