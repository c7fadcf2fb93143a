/*
 * Opens the permit's incorrect document code error inside a started SDK and taps its primary
 * button. The test checks that the tap pops back to the screen beneath and posts a result under
 * incorrect_doc_code_result. The SDK starts on the passport journey, and the permit graph's start
 * destination is swapped so the error sits over the no-chip error. The result listener is set
 * after the error is shown and before the tap, so it catches only what the tap sends.
 */
package uk.gov.renriria.sdk.brp.errors

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The residence permit's incorrect document code error, on the SDK activity: its retake button. */
@RunWith(RobolectricTestRunner::class)
class BrpIncorrectDocCodeErrorTest {
    @Test
    fun retakingGoesBackAndReportsTheResult() {
        // Any document starts the activity; the permit graph is entered by hand below.
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // Nothing in this program's journey leads here (the capture rejects another code as an unsupported
        // document): the error opens over the no-chip error.
        (host.navController.graph.findNode(R.id.brp_navigation) as NavGraph).setStartDestination(R.id.brpNoChipErrorFragment)
        host.navController.navigate(R.id.brp_navigation)
        host.navController.navigate(R.id.brpIncorrectDocCodeErrorFragment)
        shadowOf(Looper.getMainLooper()).idle()
        var reported = false
        // Registered on the host's child fragment manager with the activity as lifecycle owner, so
        // the result is delivered while the activity is started.
        host.childFragmentManager.setFragmentResultListener("incorrect_doc_code_result", activity) { _, _ -> reported = true }

        val error = host.childFragmentManager.fragments.filterIsInstance<BrpIncorrectDocCodeErrorFragment>().single()
        // The BRC feature is on by default: the card's wording.
        assertEquals(activity.getString(R.string.brp_incorrect_doc_code_title), error.requireView().findViewById<TextView>(R.id.content_header)!!.text.toString())
        error.requireView().findViewById<View>(R.id.primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Retaking pops only the error: the no-chip error beneath it is current again.
        assertEquals(R.id.brpNoChipErrorFragment, host.navController.currentDestination?.id)
        assertTrue(reported)
    }
}
