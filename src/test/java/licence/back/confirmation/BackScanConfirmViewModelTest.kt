package licence.back.confirmation

import accesskey.AccessKeyRepository
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.dispatch3.ClientServerSession
import app.dispatch3.MrtdSessionManager
import app.dispatch3.ReadOptions
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import auth.AuthMethod
import commit.CommitStatus
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import network.NetworkTransportChecker
import network.abort.QuietLogger
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.util.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import readid.ReadIdResultFactory
import result.ReadIdCommitState
import result.StatusFailure
import scan.ScanStore
import scanner.adapter.DrivingScannerAdapter
import usecases.GetBackScan
import vendor.VendorServer

/**
 * Confirming the licence's back photo commits the ReadID session to the vendor's server stand-in;
 * a failed commit is reported with the device's connectivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackScanConfirmViewModelTest {
    private lateinit var server: VendorServer
    private val options = ReadOptions()

    @Before
    fun setUp() {
        server = VendorServer().start()
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        ReadOptions.setTrustedCertificate(options, server.certificate)
    }

    @After
    fun tearDown() = server.stop()

    private fun newSession(): ClientServerSession {
        val config = ConnectorConfiguration(server.baseUrl).apply {
            authMethod = AuthMethod.ACCESS_KEY
            accessKey = server.accessKey
        }
        val result = CompletableFuture<Any?>()
        MrtdSessionManager(config).requestChallenge(RuntimeEnvironment.getApplication(),
            CompletionHandler { result.complete(it) }, ErrorHandler { result.completeExceptionally(it) }, options)
        idleUntil { result.isDone }
        return result.get(0, TimeUnit.MILLISECONDS) as ClientServerSession
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun viewModel(session: ClientServerSession): BackScanConfirmViewModel {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val readId = TokenRepository(QuietLogger).apply { setReadIdSession(session) }
        val scanner = ReadIdResultFactory(context, QuietLogger, readId, TokenRepository(QuietLogger), JourneyStateRepository(QuietLogger), AccessKeyRepository(AccessKeyRepository.Credentials(null)))
        return BackScanConfirmViewModel(GetBackScan(ScanStore(QuietLogger)), DrivingScannerAdapter(scanner), QuietLogger,
            NetworkTransportChecker(connectivity))
    }

    @Test
    fun confirmingCommitsTheSession() {
        val session = newSession()
        val viewModel = viewModel(session)

        viewModel.commit()
        idleUntil { viewModel.commitState.value == ReadIdCommitState.Committed }

        assertEquals(ReadIdCommitState.Committed, viewModel.commitState.value)
        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertNotNull(server.sessions.getValue(session.sessionId).committed)
    }

    @Test
    fun serverErrorIsReportedAsAnOnlineFailure() {
        val viewModel = viewModel(newSession())
        server.failNext = 500

        viewModel.commit()
        idleUntil { viewModel.commitState.value is StatusFailure }

        assertEquals(StatusFailure(true, null), viewModel.commitState.value)
    }
}
