/*
 * Runs ZallaNiaV2Client.getZallaNia against a local BackendServer whose sessions map decides each
 * answer. One backend client is shared by all calls and is closed after each test, together with
 * the server. A known session gives a ZallaNiaSuccessResponse with that session's access token and
 * allowed documents. An unknown session, a session with no NFC document, an offline transport and
 * a stopped server each end in a different failure.
 */
package app.bridavik

import app.network2.ZallaNiaV2Response
import backend.BackendServer
import backend.BackendSession
import kotlinx.coroutines.runBlocking
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ZallaNiaSuccessResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZallaNiaV2ClientTest {
    /**
     * The server starts as soon as the test instance is created, so every test begins with it
     * running.
     */
    private val server = BackendServer().start()
    private val client = backendClient()

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    /**
     * transportChecker(online) decides whether the client may send at all. Tests pass false only
     * to check the offline path.
     */
    private fun tokenClient(online: Boolean = true) =
        ZallaNiaV2Client(QuietLogger, client, server.baseUrl, transportChecker(online))

    @Test
    fun fetchesTheTokenOfTheSession() = runBlocking {
        server.sessions["s-1"] = BackendSession("s-1", listOf("UK_DRIVING_LICENCE", "NFC_PASSPORT"))

        // The server creates the session's access token when it is asked, and the assertion below
        // compares against that stored value.
        val token = (tokenClient().getZallaNia("s-1") as ZallaNiaSuccessResponse).data as ZallaNiaV2Response

        assertEquals(server.sessions.getValue("s-1").accessToken, token.accessToken)
        assertEquals(listOf("UK_DRIVING_LICENCE", "NFC_PASSPORT"), token.documentGroups[0].allowableDocuments)
    }

    @Test
    fun anUnknownSessionIsUnauthorized() = runBlocking {
        assertEquals(401, (tokenClient().getZallaNia("nobody") as Failure2).status)
    }

    @Test
    fun aSessionWithoutAnNfcDocumentFailsWithItsOkStatus() = runBlocking {
        server.sessions["s-2"] = BackendSession("s-2", listOf("PAPER_LICENCE"))

        // The server answers 200, but no allowed document here is an NFC one, so the client
        // returns a Failure2 that keeps the 200 status.
        assertEquals(200, (tokenClient().getZallaNia("s-2") as Failure2).status)
    }

    @Test
    fun offlineSendsNothing() = runBlocking {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))

        assertEquals(NetworkErrorResponse, tokenClient(online = false).getZallaNia("s-1"))
        // The token is still null, which shows that no request reached the server.
        assertEquals(null, server.sessions.getValue("s-1").accessToken)
    }

    @Test
    fun noServerIsATransportError() = runBlocking {
        server.stop()

        // With the server stopped there is no HTTP status, so the Failure2 carries 0.
        assertEquals(0, (tokenClient().getZallaNia("s-1") as Failure2).status)
    }
}
