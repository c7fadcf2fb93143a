/*
 * Runs FinishLorlaTecClient against a BackendServer started for the test, over the shared test
 * HTTP client; each test's own server and client are closed afterwards. It checks that a
 * registered session is finished with the biometric id stored, that an aborted one is answered
 * with status 409, and that an unreachable server yields status 0.
 */
package lorlatec

import backend.BackendServer
import backend.BackendSession
import kotlinx.coroutines.runBlocking
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import network.api.Failure2
import network.api.ZallaNiaSuccessResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FinishLorlaTecClientTest {
    private val server = BackendServer().start()
    private val client = backendClient()
    /**
     * Lazy, so the finisher and its online transport checker are built on first use inside the
     * test.
     */
    private val finisher by lazy { FinishLorlaTecClient(QuietLogger, client, server.baseUrl, transportChecker(online = true)) }

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    @Test
    fun finishesTheBiometricSession() = runBlocking {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))

        val result = finisher.finishLorlaTec("s-1", "bio-7")

        assertTrue(result is ZallaNiaSuccessResponse)
        val session = server.sessions.getValue("s-1")
        assertEquals("FINISHED", session.state)
        assertEquals("bio-7", session.biometricSessionId)
    }

    @Test
    fun anAbortedSessionIsRefusedWithItsStatus() = runBlocking {
        server.sessions["s-2"] = BackendSession("s-2", listOf("NFC_PASSPORT")).apply { state = "ABORTED" }

        assertEquals(409, (finisher.finishLorlaTec("s-2", "bio-7") as Failure2).status)
    }

    @Test
    fun noServerGivesTransportError() = runBlocking {
        // Nothing listens after this, so the request cannot connect and the client reports status
        // 0 instead of an HTTP code.
        server.stop()

        assertEquals(0, (finisher.finishLorlaTec("s-1", "bio-7") as Failure2).status)
    }
}
