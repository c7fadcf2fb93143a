package uk.gov.renriria.app.developer.session

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.launch.IdCheckAppLauncher
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

/**
 * The developer session screen lists the journeys; its launcher starts a session at the backend
 * (the component's base URL, port 18080), sets its document and opens the app's activity by the deep link.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperSessionTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() = server.stop()

    @Test
    fun aNewSessionOpensTheAppForItsJourney() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val screen = SessionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, screen.requireView().findViewById<RecyclerView>(R.id.menu_list)!!.adapter!!.itemCount)

        IdCheckAppLauncher(screen, DocumentType.NFC_PASSPORT, JourneyType.MOBILE_APP_MOBILE, "").launch()

        val link = shadowOf(activity.application).nextStartedActivity
        assertEquals(IdCheckAppActivity::class.java.name, link.component!!.className)
        assertEquals("true", link.data!!.getQueryParameter("autoHandback"))
        assertEquals(listOf("NFC_PASSPORT"), server.sessions.getValue(link.data!!.getQueryParameter("sessionId")!!).documents)
    }
}
