package licence.back.confirmation

import accesskey.AccessKeyRepository
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.dispatch3.ClientServerSession
import app.repository2.JourneyStateRepository
import app.session2.TokenRepository
import commit.CommitStatus
import network.NetworkTransportChecker
import network.abort.QuietLogger
import app.readid.nfc.openReadIdSession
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

    @Before
    fun setUp() {
        server = VendorServer().start()
    }

    @After
    fun tearDown() = server.stop()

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
        val session = openReadIdSession(server)
        val viewModel = viewModel(session)

        viewModel.commit()
        idleUntil { viewModel.commitState.value == ReadIdCommitState.Committed }

        assertEquals(ReadIdCommitState.Committed, viewModel.commitState.value)
        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertNotNull(server.sessions.getValue(session.sessionId).committed)
    }

    @Test
    fun serverErrorIsReportedAsAnOnlineFailure() {
        val viewModel = viewModel(openReadIdSession(server))
        server.failNext = 500

        viewModel.commit()
        idleUntil { viewModel.commitState.value is StatusFailure }

        assertEquals(StatusFailure(true, null), viewModel.commitState.value)
    }
}
