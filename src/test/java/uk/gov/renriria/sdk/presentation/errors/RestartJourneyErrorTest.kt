package uk.gov.renriria.sdk.presentation.errors

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import app.startup.NfcState
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment

/** The restart-journey error as the session screen opens it: its texts, and its button goes back to sync again. */
@RunWith(RobolectricTestRunner::class)
class RestartJourneyErrorTest {
    @Test
    fun afterTooManyBacksItsButtonReturnsToTheSessionSync() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.sync_session_fragment)
        shadowOf(Looper.getMainLooper()).idle()
        host.childFragmentManager.fragments.filterIsInstance<SyncSessionFragment>().single().handleNavigation(NfcState.TooManyBack)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.restartJourneyErrorFragment, host.navController.currentDestination?.id)
        val views = host.childFragmentManager.fragments.filterIsInstance<RestartJourneyErrorFragment>().single()
            .requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_content)!!.children.toList()
        assertEquals(listOf("Start again", "You need to start again", "Try again"), views.filterIsInstance<TextView>().map { it.text.toString() })
        views.filterIsInstance<MaterialButton>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.sync_session_fragment, host.navController.currentDestination?.id)
    }
}
