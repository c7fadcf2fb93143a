package platform.compat

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorScreenHandlersTest {

    private val calls = mutableListOf<String>()

    /** The bundle as a dialog's result reaches its listener after a trip through a parcel. */
    private fun resultOf(key: String, option: Parcelable): Bundle {
        val parcel = Parcel.obtain()
        try {
            parcel.writeBundle(bundleOf(key to option))
            parcel.setDataPosition(0)
            return parcel.readBundle(javaClass.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun anErrorDialogsButtonsRunTheirHandlers() {
        val key = "ErrorNetworkRecoverableDialog.buttonResult"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handlers = ErrorScreenOption.create({ calls += "primary" }, { calls += "secondary" })
        activity.supportFragmentManager.setFragmentResultListener(key, activity, handlers)

        activity.supportFragmentManager.setFragmentResult(key, resultOf(key, ErrorScreenOption.SecondaryButtonTapped))
        activity.supportFragmentManager.setFragmentResult(key, resultOf(key, ErrorScreenOption.PrimaryButtonTapped))

        assertEquals(listOf("secondary", "primary"), calls)
    }

    @Test
    fun aPermissionDialogsAnswerRunsOnlyItsOwnKindOfHandler() {
        val key = "OnboardingPermissionRequestDialogFragment.permissionResult"
        val handlers = NavigationOption.create({ calls += "allow" }, { calls += "deny" })

        handlers.onFragmentResult(key, resultOf(key, NavigationOption.DenyPermission))
        handlers.onFragmentResult(key, resultOf(key, NavigationOption.AllowPermission))
        // An error screen's option under the permission key is not an answer to the permission.
        handlers.onFragmentResult(key, resultOf(key, ErrorScreenOption.PrimaryButtonTapped))
        handlers.onFragmentResult(key, Bundle())

        assertEquals(listOf("deny", "allow"), calls)
    }
}
