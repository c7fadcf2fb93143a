/*
 * Opens the start-again dialog with a back press on a driving licence journey and checks its
 * content and buttons. Starting again from the back instructions clears the ReadID session id and
 * the whole back stack down to the front instructions; cancel leaves the back instructions
 * current. From the face scan instructions the content differs and starting again returns to the
 * back instructions.
 */
package uk.gov.renriria.ui.presentation.dialogs.startagain

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.session2.TokenRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The start-again dialog, as the restart options (a back press) of the licence back instructions and the face-scan instructions open it. */
@RunWith(RobolectricTestRunner::class)
class StartAgainDialogTest {
    /**
     * Built as fields, so every test gets a newly started SDK on the driving licence journey.
     */
    private val activity = startSdk(DocumentType.DRIVING_LICENCE)
    private val navHost = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    private val nav = navHost.navController
    /**
     * The same repository instance that the SDK uses is taken from the activity's component, so
     * the test can set and then read its session id.
     */
    private val readId = (activity.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A back press asks to start again: the dialog shows the content that the screen passes. */
    private fun restart(content: Int): StartAgainDialogFragment {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.startAgainDialogFragment, nav.currentDestination?.id)
        // The dialog is the last fragment added to the host, so it is the last one in the list.
        val dialog = navHost.childFragmentManager.fragments.last() as StartAgainDialogFragment
        assertEquals(activity.getString(content),
            dialog.requireView().findViewById<TextView>(R.id.start_again_content)!!.text.toString())
        return dialog
    }

    /**
     * Goes to the back instructions first, since their back press is the one that opens the dialog
     * with the driving content.
     */
    private fun restartFromTheBackInstructions(): StartAgainDialogFragment {
        nav.navigate(R.id.licenceBackInstructionsFragment)
        idle()
        return restart(R.string.driving_start_again_content)
    }

    @Test
    fun startingAgainForgetsTheReadIdSessionAndGoesBackToTheLicenceJourneysStart() {
        // Set before the restart so the test can see starting again clear it.
        readId.sessionId = "read-1"
        restartFromTheBackInstructions().requireView().findViewById<View>(R.id.start_again_button)!!.performClick()
        idle()
        assertEquals(R.id.licenceFrontInstructionsFragment, nav.currentDestination?.id)
        assertNull(readId.sessionId)
        // The journey is cleared: no screen stands below its start.
        assertNull(nav.previousBackStackEntry)
    }

    @Test
    fun cancelClosesTheDialogOnTheBackInstructions() {
        // Cancel pops only the dialog.
        restartFromTheBackInstructions().requireView().findViewById<View>(R.id.start_again_cancel_button)!!.performClick()
        idle()
        assertEquals(R.id.licenceBackInstructionsFragment, nav.currentDestination?.id)
    }

    @Test
    fun aLicencesFaceScanStartsAgainFromItsBackPhoto() {
        nav.navigate(R.id.licenceBackInstructionsFragment)
        // Both navigations run in one pass, so the face scan journey sits above the back
        // instructions on the back stack.
        nav.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
        idle()
        // The face scan's dialog shows different content, and its restart returns to the back
        // instructions rather than the journey's start.
        restart(R.string.scan_back_barcode).requireView().findViewById<View>(R.id.start_again_button)!!.performClick()
        idle()
        assertEquals(R.id.licenceBackInstructionsFragment, nav.currentDestination?.id)
    }
}
