/*
 * Drives the passport's camera permission error screen on the SDK activity. Both tests open it
 * with the instructions' directions and click its first button. The screen name passed in decides
 * what that button does: the settings name opens the app's system settings, and the allow name
 * goes on to the photo scanner once the camera is granted.
 */
package uk.gov.renriria.sdk.passport.errors

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import androidx.navigation.fragment.NavHostFragment
import app.passport.instructions.PhotoInstructionsToPermissionErrorDirections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/** The passport's camera permission error, its fields from the SDK activity's component. */
@RunWith(RobolectricTestRunner::class)
class PassportPermissionErrorTest {
    @Test
    fun afterAPermanentRefusalItsButtonOpensTheAppsSettings() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // The settings screen name is what makes the action button open the system settings
        // instead of asking for the permission.
        host.navController.navigate(PhotoInstructionsToPermissionErrorDirections("Camera", "Allow the camera in settings", "Settings", "PP_ANR_CAMERAREQUIRED_SETTINGS", "denied"))
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<PassportPermissionErrorFragment>().single()
        // The first of the screen's two buttons is its action, the second "prove another way".
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().first().performClick()

        // The settings page is an activity started outside the SDK, so the test reads the next
        // started intent instead of a navigation destination.
        val settings = shadowOf(activity.application).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The package URI opens the settings page of this app alone.
        assertEquals("package:" + activity.packageName, settings.dataString)
    }

    @Test
    fun whenItsButtonGetsTheCameraItGoesOnToThePhotoScanner() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.navController.navigate(PhotoInstructionsToPermissionErrorDirections("Camera", "Allow the camera", "Allow", "PP_ANR_CAMERAREQUIRED_ALLOW", "denied"))
        shadowOf(Looper.getMainLooper()).idle()
        // Granted before the click, so the button finds the camera already allowed and moves on
        // rather than asking.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        val screen = host.childFragmentManager.fragments.filterIsInstance<PassportPermissionErrorFragment>().single()
        screen.requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.filterIsInstance<MaterialButton>().first().performClick()
        // The navigation that follows the click is posted to the main looper, so it runs only on
        // this idle.
        shadowOf(Looper.getMainLooper()).idle()

        // The scanner is reached straight from the error screen, without passing back through the
        // instructions.
        assertEquals(R.id.passportPhotoScannerFragment, host.navController.currentDestination?.id)
    }
}
