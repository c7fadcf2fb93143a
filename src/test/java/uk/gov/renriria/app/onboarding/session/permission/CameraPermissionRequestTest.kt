package uk.gov.renriria.app.onboarding.session.permission

import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.DocumentCheckComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import permissions.CameraPermissionCallback
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

/** Before the camera is asked for, the component's permission callback shows the request; the answer goes back to the screen that asked. */
@RunWith(RobolectricTestRunner::class)
class CameraPermissionRequestTest {
    @Test
    fun theRequestExplainsTheCameraAndHandsBackTheAnswer() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val splash = host.childFragmentManager.fragments.filterIsInstance<SplashFragment>().single()
        var answer: Any? = null
        host.childFragmentManager.setFragmentResultListener(KEY, activity) { _, result -> answer = result.get(KEY) }

        ((splash.generatedComponent() as DocumentCheckComponent).cameraPermissionCallbackProvider.get() as CameraPermissionCallback).onContextualUi()
        shadowOf(Looper.getMainLooper()).idle()
        val request = host.childFragmentManager.primaryNavigationFragment as CameraPermissionRequestFragment
        val title = request.requireView().findViewById<TextView>(R.id.permission_title)!!.text.toString()
        request.requireView().findViewById<TextView>(R.id.permission_allow)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(2131951718, activity.getString(2131951655)), title)
        assertEquals(NavigationOption.AllowPermission, answer)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SplashFragment)
    }

    private companion object {
        const val KEY = "CameraPermissionRequestFragment.permissionResult"
    }
}
