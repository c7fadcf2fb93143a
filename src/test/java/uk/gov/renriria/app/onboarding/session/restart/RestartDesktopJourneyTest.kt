package uk.gov.renriria.app.onboarding.session.restart

import android.Manifest
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment

/** Restarting on the computer: the screen shows its heading; its QR button, the camera allowed, opens the QR scanner. */
@RunWith(RobolectricTestRunner::class)
class RestartDesktopJourneyTest {
    @Test
    fun theQrButtonOpensTheScanner() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val screen = RestartDesktopJourneyFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = screen.requireView()
        assertEquals(activity.getString(RestartDesktopJourneyFragment.TITLE_RES_ID), view.findViewById<TextView>(2131362698)!!.text.toString())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        view.findViewById<ViewGroup>(R.id.confirmation_aborted_buttons)!!.children.filterIsInstance<MaterialButton>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(host.childFragmentManager.primaryNavigationFragment is QRCodeScannerFragment)
    }
}
