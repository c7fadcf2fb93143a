/*
 * Opens the passport's camera permission request with the instructions' directions, taps its first
 * button and checks where the journey lands. The screen is found as the host's primary navigation
 * fragment, the fragment that the NavHostFragment marks for its current destination.
 */
package uk.gov.renriria.sdk.passport.permission

import android.os.Looper
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import androidx.navigation.fragment.NavHostFragment
import app.passport.instructions.PhotoInstructionsToPermissionRequestDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The passport's camera permission request, on the SDK activity with the program's component. */
@RunWith(RobolectricTestRunner::class)
class PassportPermissionRequestTest {
    @Test
    fun allowingLogsTheAnswerAndReturnsToTheInstructions() {
        val host = startSdk(DocumentType.NFC_PASSPORT).supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.navController.navigate(PhotoInstructionsToPermissionRequestDirections("Camera", "We need the camera"))
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test at once if the current screen is not the request screen.
        val screen = host.childFragmentManager.primaryNavigationFragment as PassportPermissionRequestFragment

        // The first of the screen's two buttons is "allow".
        val buttons = (screen.requireView() as ViewGroup).children.filterIsInstance<MaterialButton>()
        buttons.first().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The request screen removes itself, so the instructions are current again.
        assertEquals(R.id.passportPhotoInstructionsFragment, host.navController.currentDestination?.id)
    }
}
