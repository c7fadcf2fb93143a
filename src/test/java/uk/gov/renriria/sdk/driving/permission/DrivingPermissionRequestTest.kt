package uk.gov.renriria.sdk.driving.permission

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/** The licence's camera permission dialog, with its fields from the program's component, hands the answer back. */
@RunWith(RobolectricTestRunner::class)
class DrivingPermissionRequestTest {
    @Test
    fun refusingHandsTheAnswerBackToTheScreenThatAsked() {
        val host = startSdk(DocumentType.NFC_PASSPORT).supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        var answer: Any? = null
        host.childFragmentManager.setFragmentResultListener(DrivingPermissionRequestDialogFragment.KEY, host) { _, result ->
            answer = result.get(DrivingPermissionRequestDialogFragment.KEY)
        }
        val dialog = DrivingPermissionRequestDialogFragment().apply { arguments = bundleOf("title" to "Camera", "content" to "We need the camera") }
        dialog.show(host.childFragmentManager, "permission")
        shadowOf(Looper.getMainLooper()).idle()

        dialog.handleOption(NavigationOption.DenyPermission)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NavigationOption.DenyPermission, answer)
    }
}
