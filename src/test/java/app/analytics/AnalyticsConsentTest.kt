package app.analytics

import android.app.Application
import app.helpers.buttonEvent
import app.helpers.linkEvent
import app.helpers.screenViewEvent
import com.google.firebase.analytics.FirebaseAnalytics
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsConsentTest {
    private val context = RuntimeEnvironment.getApplication()

    /** What the Firebase-kind logger reports it sent. */
    private val sent = mutableListOf<String>()
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) {
            if (message.startsWith("Firebase event sent")) sent += message
        }
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) = Unit
    }

    /** The sink as the component builds it: consent check, then screen-view de-duplication, then Firebase. */
    private val sink: ToggleControl =
        AnalyticsLogger(context, AnalyticsLogger(AnalyticsLogger(FirebaseAnalytics.getInstance(context), logger)))

    private val events = arrayOf(
        screenViewEvent("WelcomeFragment", "welcome", DocumentType.NFC_PASSPORT),
        screenViewEvent("WelcomeFragment", "welcome", DocumentType.NFC_PASSPORT),
        buttonEvent("Continue", "welcome", "https://example.test/Next"),
        linkEvent("welcome", "Help", "https://example.test/Help"),
    )

    private fun allow() = shadowOf(context).grantPermissions(
        context.getString(0x7f1301de) + context.getString(0x7f1300da),
    )

    @Test
    fun allowedEventsReachFirebaseOnceEach() {
        allow()

        sink.applyItems(true, *events)

        assertEquals(3, sent.size)
        assertEquals(true, sent[1].contains("type=button"))
        assertEquals(true, sent[2].contains("url=https://example.test/help"))
    }

    @Test
    fun withoutThePermissionNothingIsSent() {
        sink.applyItems(true, *events)

        assertEquals(0, sent.size)
    }

    @Test
    fun aRefusedDispatchSendsNothingEvenWithThePermission() {
        allow()

        sink.applyItems(false, *events)

        assertEquals(0, sent.size)
    }
}
