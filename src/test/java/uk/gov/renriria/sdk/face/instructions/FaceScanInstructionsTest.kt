/*
 * Jumps a passport SDK straight to the face scan journey through its sync action. It checks the
 * instructions screen's primary text and that its start button navigates to the scanner fragment,
 * and reaching the scanner is checked by destination alone.
 */
package uk.gov.renriria.sdk.face.instructions

import android.os.Looper
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.withText

/** The face scan's instructions, as a document journey hands on to the face scan: their texts, and the start button goes to the scanner. */
@RunWith(RobolectricTestRunner::class)
class FaceScanInstructionsTest {
    @Test
    fun theInstructionsShowAndTheirStartButtonOpensTheFaceScanner() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        nav.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)

        // The primary button's text is compared with the instructions title string, so a change to
        // either resource fails here.
        assertEquals(activity.getString(R.string.legacy_instructions_title), activity.findViewById<TextView>(R.id.buttonPrimary)!!.text.toString())
        // withText searches the whole window for the start button. No looper drain follows, so the
        // navigation to the scanner must take effect within the click.
        activity.window.decorView.withText(activity.getString(R.string.jallelor_start_button_text))!!.performClick()
        // The scanner itself is not run here (its session would need the backends' stand-in).
        assertEquals(R.id.faceScannerFragment, nav.currentDestination?.id)
    }
}
