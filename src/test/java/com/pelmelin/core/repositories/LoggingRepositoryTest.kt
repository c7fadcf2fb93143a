/*
 * Checks that LoggingRepository sends the NFC screen analytics through a real client-server
 * session on a local test server. The session is created first: the HTTP client uses the server's
 * TLS context, the connector gets the server's URL and access key, and the read options pin the
 * server's certificate. restartAnalytics then binds the repository to that session. The manual-key
 * and timeout entries arrive on the server as one analytics payload under the session's id. Both
 * waits share one ten-second deadline.
 */
package com.pelmelin.core.repositories

import android.os.Looper
import app.dispatch3.ClientServerSession
import app.dispatch3.MrtdSessionManager
import app.dispatch3.ReadOptions
import auth.AuthMethod
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.util.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vendor.VendorServer

/** The NFC screens' analytics (manual key, timeouts) reach the vendor's server with the session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoggingRepositoryTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a freshly started server, which
     * tearDown stops.
     */
    private val server = VendorServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun nfcTimeoutsAreSentThroughTheSessionsLogger() {
        // This is set globally on HttpRequest, so every later request in the process uses the
        // server's client TLS context.
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        val config = ConnectorConfiguration(server.baseUrl).apply {
            authMethod = AuthMethod.ACCESS_KEY
            accessKey = server.accessKey
        }
        val options = ReadOptions()
        ReadOptions.setTrustedCertificate(options, server.certificate)
        ReadOptions.setPassiveAuthEnabled(options, true)
        val created = CompletableFuture<Any?>()
        // The two handlers settle the same future, and the loop below drives the main looper until
        // one of them runs.
        MrtdSessionManager(config).requestChallenge(RuntimeEnvironment.getApplication(),
            CompletionHandler { created.complete(it) }, ErrorHandler { created.completeExceptionally(it) }, options)
        val end = System.currentTimeMillis() + 10_000
        // The main looper here runs only when idled, so the loop idles it and sleeps until the
        // future settles or the deadline passes.
        while (!created.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // With a zero timeout, a future still unsettled at the deadline throws here instead of
        // blocking.
        val session = created.get(0, TimeUnit.MILLISECONDS) as ClientServerSession

        val repository = LoggingRepository(RuntimeEnvironment.getApplication(), ReadIDDataRepository())
        // Binds the analytics to this session before anything is logged.
        repository.restartAnalytics(session)
        repository.logManualKeyUsed(true)
        repository.logNFCTimeouts(2, true)

        val held = server.sessions.getValue(session.sessionId).analytics
        // The entry may arrive after the log calls return, so the test polls the server's list
        // until the shared deadline.
        while (held.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        // Both log calls must land in one analytics entry, because single() fails if they were
        // sent apart; the values are compared as text.
        val payload = held.single()["payload"]!!.jsonObject
        assertEquals("2", payload["nfcTimeouts"]!!.jsonPrimitive.content)
        assertEquals("true", payload["manualKeyUsed"]!!.jsonPrimitive.content)
    }
}
