/*
 * Checks ReadIDSessionRepository.getNewReadIDSession against a local test server. A flow with the
 * server's URL and access key yields a client-server session whose id the server has registered. A
 * server reporting an unsupported configuration version yields an error and no new session.
 * newSession turns the callback pair into one value, either the session or the error, so each test
 * can assert on it directly.
 */
package com.pelmelin.core.repositories

import looper.awaitOnMainLooper
import app.dispatch3.ClientServerSession
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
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

/** A new ReadID session for a flow, pinned to the vendor's certificate: the server's client configuration, then its challenge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadIDSessionRepositoryTest {
    private lateinit var server: VendorServer
    private lateinit var flow: VIZOnlyOnePageFlow

    @Before
    fun setUp() {
        server = VendorServer().start()
        // The flow is fresh per test and points at that test's server.
        flow = VIZOnlyOnePageFlow().apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun newSession(): Any? {
        val result = CompletableFuture<Any?>()
        ReadIDSessionRepository().getNewReadIDSession(RuntimeEnvironment.getApplication(), flow,
            CompletionHandler { result.complete(it) }, ErrorHandler { result.completeExceptionally(it) })
        // A failure completes the future exceptionally, so the wrapping ExecutionException is
        // unwrapped to the error the handler received.
        return try { result.awaitOnMainLooper() } catch (e: ExecutionException) { e.cause }
    }

    @Test
    fun thePinnedServersChallengeGivesTheSessionAndAnUnsupportedConfigVersionNone() {
        val session = newSession() as ClientServerSession
        // Exactly one session exists on the server, and it is the one returned.
        assertEquals(setOf(session.sessionId), server.sessions.keys)

        // Version 1 is refused, and the message names the version.
        server.configVersion = 1
        assertTrue((newSession() as IllegalArgumentException).message!!.contains("No longer supported config version (1)"))
        // The refusal happens before any challenge, so the server still holds only the first
        // session.
        assertEquals(1, server.sessions.size)
    }
}
