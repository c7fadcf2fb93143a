/*
 * Shows the permit's no-chip error in a started SDK and checks that its secondary button leads to
 * the confirm-another-way screen. The permit graph's start destination is moved to the error
 * before the graph is navigated to, so the error opens as that graph's first screen. The looper is
 * idled after the navigation and after the click, so the fragment transactions and the navigation
 * actually run.
 */
package uk.gov.renriria.sdk.brp.errors

import android.os.Looper
import android.view.View
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The residence permit's no-chip error, injected by the SDK activity's component: its another-way button. */
@RunWith(RobolectricTestRunner::class)
class BrpNoChipErrorTest {
    @Test
    fun provingAnotherWayOpensConfirmAnotherWay() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // The chip read leads here on its no-chip answer: the BRP graph opens on this screen.
        (host.navController.graph.findNode(R.id.brp_navigation) as NavGraph).setStartDestination(R.id.brpNoChipErrorFragment)
        host.navController.navigate(R.id.brp_navigation)
        shadowOf(Looper.getMainLooper()).idle()

        val error = host.childFragmentManager.fragments.filterIsInstance<BrpNoChipErrorFragment>().single()
        // Only the secondary button, the another-way choice, is tapped; the primary button is left
        // alone.
        error.requireView().findViewById<View>(R.id.secondary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)
    }
}
