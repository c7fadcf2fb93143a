/*
 * Runs the biometric finish and the session abort through use cases built from the app's
 * dependency scope, against a local BackendServer on port 18080. Before each test, the package
 * manager gets a Firebase component entry and a Firebase app is initialised if none exists. The
 * scope is then built, and the server holds one session, s-1. finish sends the biometric token for
 * s-1 in a chosen mode and returns the API result. The tests check that V2 finishes the session
 * and records the token, that an aborted session is refused with 409, and that Bypass leaves the
 * server's session as it was.
 */
package biometric

import abort.AbortFailure
import abort.AbortSessionUseCase
import abort.AbortSuccess
import android.content.ComponentName
import android.content.pm.ServiceInfo
import android.os.Bundle
import app.di.factories.AbortScopeHolder
import app.di.factories.AppScope
import app.di.factories.BioScopeHolder
import app.init.ApplicationModule
import app.repository2.JourneyStateRepository
import backend.BackendServer
import backend.BackendSession
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import kotlinx.coroutines.runBlocking
import modules.ConfigModule
import network.abort.QuietLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

/** Finishing and aborting the biometric session through the component's per-mode calls, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FinishAndAbortSessionTest {
    /**
     * Fixed at 18080 rather than a free port: the scope's clients are not redirected here, so the
     * server must listen on the port they target.
     */
    private val server = BackendServer(port = 18080).start()
    private lateinit var scope: AppScope

    @Before
    fun component() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's Firebase component entry, which the component's logger needs.
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                putString(
                    "com.google.firebase.components:com.google.firebase.crashlytics.CrashlyticsRegistrar",
                    "com.google.firebase.components.ComponentRegistrar",
                )
            }
        })
        // Guarded because initialising the default Firebase app a second time in the same process
        // throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
        scope = AppScope(ApplicationModule(app, '\u0000'), ConfigModule(6))
        // Every test starts from this one session; the server belongs to the test instance, so
        // changes made by one test do not carry over.
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() = server.stop()

    private fun finish(mode: BackendMode) = runBlocking {
        // The scope's provider result is cast to BioScopeHolder, the type the finish use case
        // takes.
        FinishLorlaTecUseCase(scope.lorlaTecServiceProvider.get() as BioScopeHolder, QuietLogger)
            .finishSession(biometricToken = "bio-7", mode = mode, sessionId = "s-1")
    }

    @Test
    fun finishingTellsTheBackend() {
        assertEquals(BiometricApiResult.Success, finish(BackendMode.V2))
        assertEquals("FINISHED", server.sessions.getValue("s-1").state)
        assertEquals("bio-7", server.sessions.getValue("s-1").biometricSessionId)
    }

    @Test
    fun anAbortedSessionCannotBeFinished() {
        // The journey state names the same session and mode, so the abort reaches s-1 through the
        // V2 backend.
        val journey = JourneyStateRepository(QuietLogger).apply { setSessionId("s-1"); backendMode = BackendMode.V2 }
        val abort = runBlocking { AbortSessionUseCase(journey, scope.journeyApiServiceProvider.get() as AbortScopeHolder, QuietLogger).abortSession() }

        assertEquals(AbortSuccess.Completed, abort)
        // The abort completes first, and then finishing the same session comes back as a failure
        // carrying the server's 409.
        assertEquals(BiometricSessionFailure(409), finish(BackendMode.V2))
    }

    @Test
    fun bypassTellsNoBackend() {
        assertEquals(BiometricApiResult.Success, finish(BackendMode.Bypass))
        // Bypass returns Success without the server recording any change, so the session keeps its
        // starting state.
        assertEquals("STARTED", server.sessions.getValue("s-1").state)
    }
}
