package uk.gov.renriria.app.developer.translations

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity

/** The translations browser lists every string of the app, and its search box narrows the list. */
@RunWith(RobolectricTestRunner::class)
class TranslationsTest {
    @Test
    fun listsEveryStringAndTheSearchNarrowsIt() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val screen = TranslationsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        assertEquals(R.string::class.java.fields.size, screen.adapter.itemCount)

        screen.binding!!.searchInput.setQuery("Continue on your phone", false)
        repeat(100) {
            if (screen.adapter.itemCount != 1) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals("restart_mobile_journey_heading", screen.adapter.visibleItems.single().key)
    }
}
