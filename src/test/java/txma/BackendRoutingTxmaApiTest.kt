package txma

import app.repository2.JourneyStateRepository
import backend.BackendServer
import backend.BackendSession
import dispatchers.CoroutineDispatchers
import javax.inject.Provider
import network.abort.QuietLogger
import network.abort.backendClient
import network.abort.transportChecker
import network.api.Failure2
import network.api.NetworkErrorResponse
import network.api.ZallaNiaSuccessResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackendRoutingTxmaApiTest {
    private val server = BackendServer().start()
    private val client = backendClient()
    private val session = JourneyStateRepository(QuietLogger).apply { setSessionId("s-1") }

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    private fun routing(mode: BackendMode, online: Boolean = true): TxmaApi {
        val checker = transportChecker(online)
        return BackendRoutingTxmaApi(
            backendMode = mode,
            v1TxmaApi = Provider { TxmaV1Api(CoroutineDispatchers, server.baseUrl, client, QuietLogger, checker, session) },
            v2TxmaApi = Provider { TxmaAsyncApi(CoroutineDispatchers, server.baseUrl, client, QuietLogger, checker, session) },
            fakeTxmaApi = Provider { InMemoryTxmaRepository(QuietLogger) },
        )
    }

    private fun events() = server.sessions.getValue("s-1").events.toList()

    @Test
    fun v1SendsTheEventOnceUnderItsOwnName() {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
        val api = routing(BackendMode.V1)

        assertTrue(api.send(TxmaEventType.HYBRID_BILLING_STARTED) is ZallaNiaSuccessResponse)
        assertTrue(api.send(TxmaEventType.HYBRID_BILLING_STARTED) is ZallaNiaSuccessResponse)

        assertEquals(listOf("HYBRID_BILLING_STARTED"), events())
        api.clear()
        api.send(TxmaEventType.HYBRID_BILLING_STARTED)
        assertEquals(2, events().size)
    }

    @Test
    fun v2SendsTheAsyncEventName() {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))

        assertTrue(routing(BackendMode.V2).send(TxmaEventType.JALLELOR_BILLING_STARTED) is ZallaNiaSuccessResponse)

        assertEquals(listOf("DCMAW_ASYNC_JALLELOR_BILLING_STARTED"), events())
    }

    @Test
    fun bypassSendsNothing() {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))

        assertTrue(routing(BackendMode.Bypass).send(TxmaEventType.READID_NFC_BILLING_STARTED) is ZallaNiaSuccessResponse)

        assertEquals(emptyList<String>(), events())
    }

    @Test
    fun offlineSendsNothing() {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))

        assertEquals(NetworkErrorResponse, routing(BackendMode.V2, online = false).send(TxmaEventType.HYBRID_BILLING_STARTED))

        assertEquals(emptyList<String>(), events())
    }

    @Test
    fun aRefusedEventKeepsTheStatusAndIsSentAgain() {
        val api = routing(BackendMode.V1)

        assertEquals(404, (api.send(TxmaEventType.HYBRID_BILLING_STARTED) as Failure2).status)

        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
        assertTrue(api.send(TxmaEventType.HYBRID_BILLING_STARTED) is ZallaNiaSuccessResponse)
        assertEquals(listOf("HYBRID_BILLING_STARTED"), events())
    }

    @Test
    fun noServerIsATransportError() {
        server.stop()

        assertEquals(0, (routing(BackendMode.V2).send(TxmaEventType.HYBRID_BILLING_STARTED) as Failure2).status)
    }
}
