/*
 * Exercises SessionApiClient through a real OkHttp-backed Ktor client against a local
 * BackendServer. An interceptor sends requests aimed at port 18080 to the server's actual port and
 * leaves every other port untouched. The proxy selector makes requests go direct. One test starts
 * a session and reads what the server recorded for it. The other points verification at an id the
 * server lacks and expects a ResponseException carrying 404.
 */
package app.session3

import backend.BackendServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.runBlocking
import network.abort.QuietLogger
import app.net.NoProxySelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import uk.gov.renriria.app.developer.session.api.response.SessionStartResponse
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * The developer session against the stand-in backend. The base URLs of the app's resources name
 * port 18080; the client sends those requests to the port the test's server has.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionApiClientTest {
    /**
     * Started when the test instance is built and stopped after each test. JUnit creates a new
     * instance per test, so each test gets its own server and session map.
     */
    private val server = BackendServer().start()

    private val client = HttpClient(OkHttp) {
        engine {
            config {
                proxySelector(NoProxySelector.INSTANCE)
                // Rebuilds only the URL's port; the method, headers and body of the original
                // request carry over through newBuilder.
                addInterceptor { chain ->
                    val url = chain.request().url
                    val port = if (url.port == 18080) server.port else url.port
                    chain.proceed(chain.request().newBuilder().url(url.newBuilder().port(port).build()).build())
                }
            }
        }
    }

    /**
     * The application context lets the client resolve the resource base URLs that the interceptor
     * then redirects.
     */
    private val sessionApi = SessionApiClient(client, RuntimeEnvironment.getApplication(), QuietLogger)

    @After
    fun stop() = server.stop()

    @Test
    fun startsVerifiesAndSetsTheDocumentOfANewSession() = runBlocking {
        val sessionId = sessionApi.startSessionCoroutine(DocumentType.NFC_PASSPORT)

        // getValue throws if the returned id was never recorded, so this lookup itself proves that
        // the server saw the start.
        val session = server.sessions.getValue(sessionId)
        assertEquals(listOf("NFC_PASSPORT"), session.documents)
        assertEquals("STARTED", session.state)
    }

    @Test
    fun verifyingASessionTheBackendDoesNotKnowFails() {
        // Built with the server's real base URL, so the request needs no port rewrite; the path's
        // last segment is an id the server has not stored.
        val unknown = SessionStartResponse(api = "${server.baseUrl}/verify/none", web = "${server.baseUrl}/web")

        // runBlocking inside the lambda rethrows the client's exception on the test thread, so
        // assertThrows can catch it.
        val error = assertThrows(ResponseException::class.java) { runBlocking { sessionApi.verifySession(unknown) } }

        assertEquals(404, error.response.status.value)
    }
}
