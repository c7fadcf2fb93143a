/*
 * Checks sendAnalytics against a real JDK HttpServer on a loopback port. Each test puts one
 * metadata-retrieved event into the AnalyticsManager queue, calls sendAnalytics with the server's
 * URL, and then inspects what the server recorded. The handler fills received on the server's
 * thread, and the assertions read it after sendAnalytics returns, so the post must be complete by
 * then. The event queue is shared static state. It is therefore drained before every test, and it
 * must be empty afterwards whether or not anything was sent.
 */
package app.analytics2

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.coroutines.runBlocking
import nl.galtatia.analytics.AccessCredentials
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.BaseEvent
import nl.galtatia.analytics.models.DocumentMetadata
import nl.galtatia.analytics.models.DocumentMetadataQuery
import nl.galtatia.analytics.models.MetadataRetrievedData
import nl.galtatia.analytics.models.MetadataRetrievedEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendAnalyticsJobTest {
    /**
     * Holds one entry per request the server got: the first Authorization header (null when
     * absent) and the request body as text.
     */
    private val received = mutableListOf<Pair<String?, String>>()
    private lateinit var server: HttpServer
    private lateinit var url: String

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port. The real port is read back from server.address
        // when url is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/analytics/events") { exchange ->
            received += exchange.requestHeaders.getFirst("Authorization") to
                exchange.requestBody.readBytes().decodeToString()
            // Status 204 with a length of -1 answers with no body, so the client has nothing to
            // parse.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/analytics/events"
        // Drops any events a previous test left in the shared queue, so the counts below see only
        // this test's event.
        AnalyticsManager.getAndClearEvents()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun queueMetadataEvent(sessionId: String) {
        // The base data ties the event to the given session id, which the first test looks for in
        // the posted JSON.
        val base = AnalyticsManager.getBaseEventData(1, sessionId, BaseEvent.getTypeFor(MetadataRetrievedEvent::class))
        val query = DocumentMetadataQuery("2031-01-01T00:00:00", null, "P", "NLD")
        val metadata = DocumentMetadata("000101", 1700000000000L, null, true, "2021-03-01", "SUPPORTED", null, query, "SERVER")
        AnalyticsManager.addEvent(MetadataRetrievedEvent(base, MetadataRetrievedData(metadata)))
    }

    @Test
    fun queuedEventsArePostedWithTheSessionsCredentials() = runBlocking {
        val sessionId = UUID.randomUUID().toString()
        queueMetadataEvent(sessionId)

        sendAnalytics(url, AccessCredentials("token-1"))

        assertEquals(1, received.size)
        assertEquals("Bearer token-1", received[0].first)
        val body = received[0].second
        assertTrue(body, body.contains("\"type\":\"ReadID.Metadata.Retrieved\""))
        assertTrue(body, body.contains("\"sessionId\":\"$sessionId\""))
        assertTrue(body, body.contains("\"source\":\"ReadID.SDK.Base\""))
        assertTrue(body, body.contains("\"chipSupport\":\"SUPPORTED\""))
        // A successful post also leaves the queue empty.
        assertEquals(0, AnalyticsManager.getAndClearEvents().size)
    }

    @Test
    fun withoutCredentialsNothingIsSentAndTheEventsAreDropped() = runBlocking {
        queueMetadataEvent(UUID.randomUUID().toString())

        // With null credentials the server sees no request at all.
        sendAnalytics(url, null)

        assertEquals(0, received.size)
        // The event is gone even though nothing was posted, so a later send with credentials will
        // not deliver it.
        assertEquals(0, AnalyticsManager.getAndClearEvents().size)
    }
}
