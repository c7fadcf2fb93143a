/*
 * dispatchPermittedEvents sends one screen_view event through a ToggleControl. It builds a
 * PermissionChecker from the host activity and a JourneyStateRepository, and the test checks the
 * boolean that reaches applyItems. A repository with no backend mode gives false, and one set to
 * V2 gives true.
 */
package app.helpers

import androidx.appcompat.app.AppCompatActivity
import app.analytics.ToggleControl
import app.repository2.JourneyStateRepository
import events.AnalyticsEvent
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

/** Screen events go out under the session's backend mode; before any session (onboarding) the consent rule of V1 applies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnalyticsConsentTest {
    /**
     * First argument of each applyItems call, in call order; the events themselves are ignored.
     */
    private val sent = mutableListOf<Boolean>()
    private val sink = object : ToggleControl {
        override fun applyItems(z: Boolean, vararg analyticsEventArr: AnalyticsEvent) { sent += z }
        override fun setEnabled(z: Boolean) = Unit
    }
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Each call builds a new PermissionChecker over the shared activity and the given journey, so
     * the two dispatches share no permission state.
     */
    private fun dispatch(journey: JourneyStateRepository) =
        sink.dispatchPermittedEvents(AnalyticsPermissions("consent"), PermissionChecker(host, journey), AnalyticsEvent("screen_view", emptyMap()))

    @Test
    fun beforeAnySessionConsentIsAsked() {
        dispatch(JourneyStateRepository(QuietLogger))
        dispatch(JourneyStateRepository(QuietLogger).apply { backendMode = BackendMode.V2 })

        // One entry per dispatch: false for the journey without a mode, then true for V2.
        assertEquals(listOf(false, true), sent)
    }
}
