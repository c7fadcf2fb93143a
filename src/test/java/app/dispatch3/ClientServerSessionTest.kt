/*
 * Drives ClientServerSession against a local VendorServer over TLS. setUp starts the server,
 * points HttpRequest's socket factory at the server's SSL context, sets up access-key
 * authentication and trusts the server's certificate in the read options. Every SDK call answers
 * through handlers on the main looper, so tests go through await, which joins the success and
 * error handlers into one CompletableFuture. Each test first gets a session from newSession, which
 * asks MrtdSessionManager for a challenge. Commit, the device NFC location lookup and analytics
 * then act on that session, and the tests read back what the server stored in its sessions map and
 * counters.
 */
package app.dispatch3

import looper.awaitOnMainLooper
import auth.AuthMethod
import commit.CommitStatus
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.util.CachedSuccessHandler
import nl.galtatia.mrtd.util.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import vendor.VendorServer

/**
 * The capture SDK's session loop against the vendor's server stand-in: a new session from the
 * server's challenge, then the session committed in one encrypted $batch request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ClientServerSessionTest {
    private lateinit var server: VendorServer
    private lateinit var config: ConnectorConfiguration
    /**
     * The options are shared by setUp and the tests. Some tests turn on extra options before they
     * create a session.
     */
    private val options = ReadOptions()

    @Before
    fun setUp() {
        server = VendorServer().start()
        // The factory is set on HttpRequest itself rather than on a session, so it applies to
        // every request made afterwards.
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        config = ConnectorConfiguration(server.baseUrl).apply {
            authMethod = AuthMethod.ACCESS_KEY
            accessKey = server.accessKey
        }
        ReadOptions.setTrustedCertificate(options, server.certificate)
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper, where the SDK posts its results, until the call has answered. */
    private fun await(call: (CompletionHandler, ErrorHandler) -> Unit): Any? {
        val result = CompletableFuture<Any?>()
        // The error handler completes the future exceptionally, so a failed call surfaces from
        // await wrapped in an ExecutionException, as the commit failure test unwraps it.
        call(CompletionHandler { result.complete(it) }, ErrorHandler { result.completeExceptionally(it) })
        return result.awaitOnMainLooper()
    }

    /** The device's NFC antenna location and whether it came from the session's cache. */
    private fun deviceLocation(session: ClientServerSession, model: String): Pair<Any?, Boolean> = await { done, error ->
        session.getDeviceNFCLocation("Acme", model, CachedSuccessHandler { result, cached -> done.requestSucceeded(result to cached) }, error)
    } as Pair<Any?, Boolean>

    /**
     * The challenge's success value is the new session itself.
     */
    private fun newSession(): ClientServerSession = await { done, error ->
        MrtdSessionManager(config).requestChallenge(RuntimeEnvironment.getApplication(), done, error, options)
    } as ClientServerSession

    @Test
    fun newSessionIsCommittedToTheServerOnce() {
        val session = newSession()
        // The server's record of the session is fetched before the commit. Its committed field is
        // filled in by the commit request.
        val held = server.sessions.getValue(session.sessionId)

        val committed = await { done, error -> session.commit(done, error) } as ClientServerSession

        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertEquals(session.sessionId, committed.sessionId)
        assertEquals(RuntimeEnvironment.getApplication().packageName, committed.clientId)
        assertNotNull(committed.creationDate)
        // The committed JSON's sessionId prints as a quoted JSON string, so trim removes the
        // quotes before the comparison.
        assertEquals(session.sessionId, held.committed!!["sessionId"].toString().trim('"'))
    }

    @Test
    fun serverErrorOnCommitLeavesTheSessionUncommitted() {
        val session = newSession()
        // failNext makes the server's next response a 500, so the commit request fails.
        server.failNext = 500
        val error = try {
            await { done, error -> session.commit(done, error) }; null
        } catch (e: ExecutionException) { e.cause }

        assertEquals(500, (error as httpclient.HttpStatusException).statusCode)
        // The error carries the server's status code, and the session's status does not move past
        // UNCOMMITTED.
        assertSame(CommitStatus.UNCOMMITTED, session.getCommitStatus())
    }

    @Test
    fun deviceNfcLocationIsAskedOnceThenServedFromTheSessionCache() {
        // The server knows a location of 3 for this manufacturer and model pair only.
        server.deviceNfcLocations["Acme" to "Phone 1"] = 3
        val session = newSession()

        assertEquals(3 to false, deviceLocation(session, "Phone 1"))
        // The second call is answered from the session's cache: the flag is true and deviceLookups
        // stays at 1.
        assertEquals(3 to true, deviceLocation(session, "Phone 1"))
        assertEquals(1, server.deviceLookups)
    }

    @Test
    fun unknownDeviceGivesNoLocation() {
        val session = newSession()

        val (location, cached) = deviceLocation(session, "Phone 2")

        // A model the server doesn't know gives a null location, and the flag is false because the
        // answer came from the server.
        assertNull(location)
        assertEquals(false, cached)
    }

    @Test
    fun analyticsMessageReachesTheServerWithoutItsDocumentData() {
        ReadOptions.setPassiveAuthEnabled(options, true)
        ReadOptions.setPaceEnabled(options, true)
        val session = newSession()
        // The message holds both VIZ fields and a data group, and both are expected to be absent
        // from what the server receives.
        val message = LogMessage(UUID.randomUUID(), mapOf("surname" to "DOE"), mapOf(1 to "YQ=="))

        // sendAnalytics takes no handler, so the test polls the server's list every 10 ms for up
        // to ten seconds.
        session.sendAnalytics(message)
        val held = server.sessions.getValue(session.sessionId).analytics
        val end = System.currentTimeMillis() + 10_000
        while (held.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)

        val sent = held.single()
        // The identifier appears both on the envelope and inside the payload.
        assertEquals(message.identifier.toString(), sent["identifier"]!!.jsonPrimitive.content)
        val payload = sent["payload"]!!.jsonObject
        assertEquals(message.identifier.toString(), payload["identifier"]!!.jsonPrimitive.content)
        assertNull(payload["vizData"])
        assertNull(payload["dataGroups"])
        // The local message keeps its VIZ data, so the fields are left out only of what is sent.
        assertEquals(mapOf("surname" to "DOE"), message.vizData)
    }
}
