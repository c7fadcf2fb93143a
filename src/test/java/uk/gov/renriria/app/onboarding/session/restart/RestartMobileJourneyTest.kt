package uk.gov.renriria.app.onboarding.session.restart

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity

/** Restarting on the phone: the screen names the document in its tips, and its help link opens the support page. */
@RunWith(RobolectricTestRunner::class)
class RestartMobileJourneyTest {
    @Test
    fun theTipsNameTheLicenceAndTheLinkOpensHelp() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val screen = RestartMobileJourneyFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = screen.requireView()
        assertEquals(activity.getString(R.string.restart_mobile_journey_heading), view.findViewById<TextView>(R.id.confirmation_aborted_title)!!.text.toString())
        assertEquals(activity.getString(R.string.restart_mobile_journey_tip1, "driving licence"), view.findViewById<TextView>(R.id.first_step_text)!!.text.toString())
        view.findViewById<TextView>(R.id.generic_link_text)!!.performClick()

        assertEquals("continue-on-your-phone", shadowOf(activity).nextStartedActivity.data!!.fragment)
    }
}
