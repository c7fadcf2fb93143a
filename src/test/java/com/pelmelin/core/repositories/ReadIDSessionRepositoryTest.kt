package com.pelmelin.core.repositories

import looper.awaitOnMainLooper
import app.dispatch3.ClientServerSession
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.security.cert.CertificateException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.util.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vendor.VendorServer

/** A new ReadID session for a flow: the server's client configuration, then its challenge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadIDSessionRepositoryTest {
    private lateinit var server: VendorServer
    private lateinit var flow: VIZOnlyOnePageFlow

    @Before
    fun setUp() {
        server = VendorServer().start()
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        flow = VIZOnlyOnePageFlow().apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            shouldUsePinning = false
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun newSession(): Any? {
        val result = CompletableFuture<Any?>()
        ReadIDSessionRepository().getNewReadIDSession(RuntimeEnvironment.getApplication(), flow,
            CompletionHandler { result.complete(it) }, ErrorHandler { result.completeExceptionally(it) })
        return try { result.awaitOnMainLooper() } catch (e: ExecutionException) { e.cause }
    }

    @Test
    fun newSessionComesFromTheServersChallenge() {
        val session = newSession() as ClientServerSession
        assertEquals(setOf(session.sessionId), server.sessions.keys)
    }

    @Test
    fun unsupportedConfigVersionOrMissingPinsGiveNoSession() {
        server.configVersion = 1
        assertTrue((newSession() as IllegalArgumentException).message!!.contains("No longer supported config version (1)"))
        server.configVersion = 5
        flow.shouldUsePinning = true
        assertTrue(newSession() is CertificateException)
        assertTrue(server.sessions.isEmpty())
    }
}
