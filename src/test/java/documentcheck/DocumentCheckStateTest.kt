/*
 * Checks that DocumentCheckState.trackEvent builds one screen_view event and hands it to the
 * ToggleControl it was given. The event carries the screen's id and the screen name, read from a
 * string resource through the English resources. It also carries the taxonomy value from the
 * document parameters passed at construction. The sink collects every event applied, so single()
 * also proves that exactly one event was sent.
 */
package documentcheck

import analytics.AnalyticsScreen
import analytics.taxonomy.SavedDocType
import analytics.taxonomy.TaxonomyLevel3
import analytics8.GarriVelParams
import app.analytics.ToggleControl
import events.AnalyticsEvent
import locale.EnglishResources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentCheckStateTest {
    @Test
    fun screenEventsCarryTheScreenAndTheDocumentParameters() {
        val sent = mutableListOf<AnalyticsEvent>()
        val sink = object : ToggleControl {
            // Collects whatever events are applied and ignores the boolean flag.
            override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) { sent += analyticsEventArr }
            override fun setEnabled(z: Boolean) {}
        }
        val tracker = DocumentCheckState(
            EnglishResources(RuntimeEnvironment.getApplication()), sink,
            GarriVelParams(SavedDocType.PASSPORT, TaxonomyLevel3.FACE_SCAN)
        )
        tracker.trackEvent(AnalyticsScreen.AlroLioConfirmation, android.R.string.ok)
        val event = sent.single()
        assertEquals("screen_view", event.eventName)
        assertEquals("passport_nfc_confirmation", event.eventData["screen_id"])
        // android.R.string.ok resolves to ok in the English resources, and that text becomes the
        // screen name.
        assertEquals("ok", event.eventData["screen_name"])
        assertEquals("face scan", event.eventData["taxonomy_level3"])
    }
}
