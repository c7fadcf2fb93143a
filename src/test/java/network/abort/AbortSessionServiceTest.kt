/*
 * Holds the helpers that other network tests import (QuietLogger, backendClient and
 * transportChecker) and tests two abort clients against a BackendServer that holds one session,
 * s-1. AbortSessionService marks s-1 ABORTED. AbortSessionProvider, asked for an unknown id,
 * returns the server's 404 and leaves s-1 STARTED. Offline, the service returns
 * NetworkErrorResponse and s-1 stays STARTED.
 */
package network.abort

import abort.AbortSessionProvider
import backend.BackendServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import logging.Logger
import network.NetworkTransportChecker
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ZallaNiaSuccessResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.net.NoProxySelector

/** A logger that keeps nothing; the calls under test only need somewhere to log. */
object QuietLogger : Logger {
    override fun debug(loggingTag: String, message: String) = Unit
    override fun info(loggingTag: String, message: String) = Unit
    override fun warn(loggingTag: String, message: String) = Unit
    override fun error(loggingTag: String, message: String, throwable: Throwable?) = Unit
}

/** The HttpClient as the component configures it, on the served OkHttp engine. */
fun backendClient() = HttpClient(OkHttp) {
    // With expectSuccess set, Ktor throws for any non-2xx response, so the clients under test
    // receive server refusals as exceptions rather than as ordinary responses.
    expectSuccess = true
    // Unknown keys in response bodies are skipped instead of failing decoding.
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    engine { config { proxySelector(NoProxySelector.INSTANCE) } }
}

/** The device's transport checker, its active network on Wi-Fi (online) or on Bluetooth only. */
fun transportChecker(online: Boolean): NetworkTransportChecker {
    // This sets the application's single shared ConnectivityManager, not anything owned by the
    // returned checker, so a later call with the other flag also changes what an earlier checker
    // sees.
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Bluetooth stands for offline because NetworkTransportChecker does not allow it.
    shadowOf(capabilities).addTransportType(
        if (online) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_BLUETOOTH,
    )
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    return NetworkTransportChecker(manager)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AbortSessionServiceTest {
    private val server = BackendServer().start()
    private val client = backendClient()

    @Before
    fun register() {
        // Each test starts with exactly one session, s-1, which the assertions expect in state
        // STARTED until something aborts it.
        server.sessions.clear()
        server.sessions["s-1"] = backend.BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    @Test
    fun abortsTheSessionOnTheAsyncBackend() = runBlocking {
        val service = AbortSessionService(QuietLogger, client, server.baseUrl, transportChecker(online = true))

        val result = service.abortSession("s-1")

        assertTrue(result is ZallaNiaSuccessResponse)
        assertEquals("ABORTED", server.sessions.getValue("s-1").state)
    }

    @Test
    fun v1AbortOfAnUnknownSessionKeepsTheServersStatus() = runBlocking {
        val provider = AbortSessionProvider(QuietLogger, client, server.baseUrl, transportChecker(online = true))

        // No session is registered under this id.
        val result = provider.abortSession("nobody")

        assertEquals(404, (result as Failure2).status)
        // s-1 is unchanged, which shows the refused call aborted nothing else.
        assertEquals("STARTED", server.sessions.getValue("s-1").state)
    }

    @Test
    fun offlineSendsNothing() = runBlocking {
        val service = AbortSessionService(QuietLogger, client, server.baseUrl, transportChecker(online = false))

        // The unchanged state shows that no abort reached the server.
        assertEquals(NetworkErrorResponse, service.abortSession("s-1"))
        assertEquals("STARTED", server.sessions.getValue("s-1").state)
    }
}
