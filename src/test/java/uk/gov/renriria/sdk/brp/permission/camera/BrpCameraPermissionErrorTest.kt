/*
 * Opens the permit's camera permission error as the first screen of the permit graph, with the
 * arguments the instructions' direction builds. It then taps the error's prove-another-way button
 * and checks that it reaches the confirm-another-way screen. The direction's bundle is passed
 * straight to navigate, so the screen's args must parse from it as they would after the real
 * action.
 */
package uk.gov.renriria.sdk.brp.permission.camera

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import brp.FromInstructionsToCameraErrorDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The residence permit's camera permission error, its fields from the SDK activity's component. */
@RunWith(RobolectricTestRunner::class)
class BrpCameraPermissionErrorTest {
    @Test
    fun provingAnotherWayOpensConfirmAnotherWay() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // The BRP graph opens on this screen, with the arguments its instructions pass.
        (host.navController.graph.findNode(R.id.brp_navigation) as NavGraph).setStartDestination(R.id.brpCameraPermissionErrorFragment)
        // Only this direction's argument bundle is used; the action it names is never taken.
        val direction = FromInstructionsToCameraErrorDirections(BrpCameraPermissionErrorDialogContentArgs(2131951832, 2131951719, 2131951720))
        host.navController.navigate(R.id.brp_navigation, direction.arguments)
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<BrpCameraPermissionErrorFragment>().single()
        // The first of the screen's two buttons is its action, the second "prove another way".
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().last().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.confirmIdentityAnotherWayFragment, host.navController.currentDestination?.id)
    }
}
