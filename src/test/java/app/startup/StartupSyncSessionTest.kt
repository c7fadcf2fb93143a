package app.startup

import android.os.Looper
import app.appinfo.AppInfoClient
import app.bridavik.ZallaNiaV2Client
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import app.zallania.ZallaNiaV2Service
import appcontext.ContextHolder
import backend.BackendServer
import backend.BackendSession
import dispatchers.CoroutineDispatchers
import navigation.NavigationOption
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import permissions.PermissionConditions
import reset.ResetApp
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import usecases.DocumentTypeWriter
import usecases.GetDocumentTypeUseCase
import usecases.GetSessionIdUseCase
import usecases.GetUserJourneyType
import versioncheck.VersionChecker

/**
 * The session screen's start-up: version gate, session id, biometric token and analytics consent
 * against the backend stand-in, ending in the SDK's entry or the screen that stops it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartupSyncSessionTest {
    private val server = BackendServer().start()
    private val sessionId = "0f8fad5b-d9cb-469f-a165-70867728950e"
    private val journey = JourneyStateRepository(QuietLogger).apply {
        setSessionId(this@StartupSyncSessionTest.sessionId)
        setJourneyType(JourneyType.DESKTOP_APP_DESKTOP)
    }
    private val granted = object : PermissionConditions {
        override fun isPermissionGranted(permission: permissions.PermissionHandler) = true
    }

    @After
    fun stop() = server.stop()

    private fun sync(id: String = sessionId): NavigationOption? {
        val app = RuntimeEnvironment.getApplication()
        val online = transportChecker(online = true)
        val viewModel = StartupViewModel(
            ContextHolder(app),
            CoroutineDispatchers,
            UseCases(
                VersionChecker(AppInfoClient(QuietLogger, backendClient(), server.baseUrl, online), QuietLogger),
                GetDocumentTypeUseCase(journey),
                ResetApp(listOf(journey)),
                GetSessionIdUseCase(journey),
                DocumentTypeWriter(journey),
                ZallaNiaV2Service(ZallaNiaV2Client(QuietLogger, backendClient(), server.baseUrl, online), QuietLogger, TokenRepository(QuietLogger), journey),
                GetUserJourneyType(journey),
            ),
            QuietLogger,
        )
        var seen: NavigationOption? = null
        viewModel.navigationEvents.observeForever { seen = it }
        viewModel.syncSession(AnalyticsPermissions("analytics"), granted, id)
        val deadline = System.currentTimeMillis() + 10_000
        while (seen == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return seen
    }

    @Test
    fun anOpenSessionEntersTheSdkWithItsDocumentAndToken() {
        server.sessions[sessionId] = BackendSession(sessionId, listOf("NFC_PASSPORT"))

        val entry = sync() as SdkEntry
        assertEquals(sessionId, entry.parameters.sessionId)
        assertEquals(DocumentType.NFC_PASSPORT, entry.parameters.document)
        assertEquals(JourneyType.DESKTOP_APP_DESKTOP, entry.parameters.journey)
        assertNotNull(entry.parameters.zallaNia)
    }

    @Test
    fun theStartUpStopsAtTheFirstFailingCheck() {
        assertEquals(PresetDestination.INVALID_SESSION, sync("not-a-session"))
        // The session has not been opened on the backend, so no token is handed out.
        assertEquals(PresetDestination.UNAUTHORIZED, sync())
        server.minVersion = "1.21.0"
        assertEquals(PresetDestination.UPDATE_REQUIRED, sync())
    }
}
