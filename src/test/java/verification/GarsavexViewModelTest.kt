/*
 * Runs GarsavexViewModel's token request against a local vendor server stub. Setup opens a real
 * ReadID session over TLS, reports a Wi-Fi connection and wires the view model to two token
 * repositories: one holds the ReadID session, the other gets the liveness token. Each test calls
 * requestJallelorToken and checks the result, the error state and what the server recorded. A
 * successful request commits and opens the component, no attempts left gives a 429 failure, and no
 * network fails before any request.
 */
package verification

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.dispatch3.ClientServerSession
import app.dispatch3.MrtdSessionManager
import app.dispatch3.ReadOptions
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import auth.AuthMethod
import facescan.AttemptsLimitReached
import facescan.FaceScanner
import facescan.OfflineError
import facescan.OpenComponent
import garsavex.ReaderAdapter
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import io.ktor.http.HttpStatusCode
import java.util.concurrent.CompletableFuture
import jallelor.GetJallelorTokenFromReadId
import network.NetworkTransportChecker
import network.abort.QuietLogger
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.util.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import result.ReadIdCommitState
import result.StatusFailure
import sessionusecases.SetJallelorTokenUseCase
import syvalia.DocumentReadHandler
import usecases.GetDocumentTypeUseCase
import vendor.VendorServer

/** The face-scan instructions' token request: a liveness verify token for the ReadID session, from the vendor's server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GarsavexViewModelTest {
    private lateinit var server: VendorServer
    /**
     * The two repositories are kept apart so the tests can check that the token lands in the
     * liveness one while the session stays in the ReadID one.
     */
    private val readIdTokens = TokenRepository(QuietLogger)
    private val livenessTokens = TokenRepository(QuietLogger)
    private lateinit var viewModel: GarsavexViewModel
    private lateinit var scanner: FaceScanner
    private lateinit var journey: JourneyStateRepository

    @Before
    fun setUp() {
        server = VendorServer().start()
        // The socket factory is set on HttpRequest itself, before any request, so every HTTP call
        // in the test trusts the stub's certificate.
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        val config = ConnectorConfiguration(server.baseUrl).apply {
            authMethod = AuthMethod.ACCESS_KEY
            accessKey = server.accessKey
        }
        // The stub's certificate is made trusted for the session challenge as well.
        val options = ReadOptions().also { ReadOptions.setTrustedCertificate(it, server.certificate) }
        // The challenge reports through callbacks, so await turns it into a value; the
        // ClientServerSession becomes the ReadID session that the token request uses.
        readIdTokens.setReadIdSession(await { done, error ->
            MrtdSessionManager(config).requestChallenge(RuntimeEnvironment.getApplication(), done, error, options)
        } as ClientServerSession)

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // A Wi-Fi transport on the active network is what NetworkTransportChecker treats as
        // connected; the offline test removes it.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        // scanFace does nothing, since these tests stop at the token; the scanner serves only the
        // two repositories.
        scanner = object : FaceScanner {
            override val logger = QuietLogger
            override val readIdSessionReader = readIdTokens
            override val vendorSessionReader = livenessTokens
            override suspend fun scanFace(activity: FragmentActivity) = Unit
        }
        journey = JourneyStateRepository(QuietLogger)
        // The view model gets the same repositories and journey as the assertions read, so its
        // effects can be checked on them.
        viewModel = GarsavexViewModel(
            GetJallelorTokenFromReadId(scanner), SetJallelorTokenUseCase(livenessTokens),
            DocumentReadHandler(ReaderAdapter(readIdTokens), journey), QuietLogger,
            GetDocumentTypeUseCase(journey), NetworkTransportChecker(manager),
        )
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper, where the SDK posts its results, until [done] holds. */
    private fun runUntil(done: () -> Boolean) {
        // The loop gives up after ten seconds without failing; the assertions that follow report a
        // request that never ended.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The pause lets the network threads run between passes of the main looper.
            Thread.sleep(10)
        }
    }

    private fun await(call: (CompletionHandler, ErrorHandler) -> Unit): Any? {
        val result = CompletableFuture<Any?>()
        // The error handler completes the future exceptionally, so get throws with the SDK's error
        // as the cause instead of returning it.
        call(CompletionHandler { result.complete(it) }, ErrorHandler { result.completeExceptionally(it) })
        runUntil { result.isDone }
        return result.get()
    }

    @Test
    fun theVerifyTokenOfTheReadIdSessionStartsTheFaceScan() {
        viewModel.requestJallelorToken()
        runUntil { viewModel.result.value != null }

        assertEquals(ReadIdCommitState.Committed, viewModel.result.value)
        // The server hands out exactly one verify token for the session, and it must equal the
        // token stored in the liveness repository.
        val handedOut = server.sessions.getValue(readIdTokens.sessionId!!).verifyTokens.keys.single()
        assertEquals(handedOut, livenessTokens.jalleLorToken!!.token)
        // OpenComponent carries both the journey's session id and the ReadID session id.
        assertEquals(OpenComponent(journey.sessionId, readIdTokens.sessionId), viewModel.errorStateLiveData.value)
    }

    @Test
    fun noAttemptsLeftIsTooManyRequestsTheAttemptLimitAndNoToken() {
        // With zero liveness attempts the server refuses the token request with Too Many Requests.
        server.sessions.getValue(readIdTokens.sessionId!!).livenessAttempts = 0
        viewModel.requestJallelorToken()
        runUntil { viewModel.result.value != null }

        // The true flag with 429 marks a reply from the server, unlike the offline case below,
        // which has false and no status code.
        assertEquals(StatusFailure(true, HttpStatusCode.TooManyRequests), viewModel.result.value)
        assertEquals(null, livenessTokens.jalleLorToken)
        assertEquals(AttemptsLimitReached(journey.sessionId, readIdTokens.sessionId), viewModel.errorStateLiveData.value)
    }

    @Test
    fun offlineTheRequestFailsAtOnceWithTheOfflineError() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Capabilities with no transport type count as offline.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        viewModel.requestJallelorToken()

        // Read with no runUntil, so the offline failure is set during the call itself, before any
        // request is sent.
        assertEquals(StatusFailure(false, null), viewModel.result.value)
        assertTrue(viewModel.errorStateLiveData.value is OfflineError)
        // The server handed out no verify token, which confirms nothing reached it.
        assertEquals(emptyMap<String, Boolean>(), server.sessions.getValue(readIdTokens.sessionId!!).verifyTokens)
    }
}

