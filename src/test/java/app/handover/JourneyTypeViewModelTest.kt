package app.handover

import app.repository2.JourneyStateRepository
import network.abort.QuietLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import usecases.DocumentTypeWriter
import usecases.GetSessionIdUseCase
import usecases.SetSessionIdUseCase

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JourneyTypeViewModelTest {
    @Test
    fun recordsTheJourneyTypeInTheHandedOverSession() {
        val session = JourneyStateRepository(QuietLogger)
        val model = JourneyTypeViewModel(
            DocumentTypeWriter(session), GetSessionIdUseCase(session), SetSessionIdUseCase(session), session, QuietLogger,
        )

        model.updateJourneyType(isMobile = false)
        assertEquals(JourneyType.DESKTOP_APP_DESKTOP, session.journeyType)

        model.updateJourneyType(isMobile = true)
        assertEquals(JourneyType.MOBILE_APP_MOBILE, session.journeyType)
    }
}
