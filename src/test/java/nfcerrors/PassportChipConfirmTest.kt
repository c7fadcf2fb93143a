package nfcerrors

import android.net.ConnectivityManager
import android.os.Looper
import app.dispatch3.ClientServerSession
import app.nfc.NfcScannerProvider
import app.resultpage.AlroLioScanner
import app.session2.TokenRepository
import commit.CommitStatus
import network.NetworkTransportChecker
import network.abort.QuietLogger
import app.readid.nfc.openReadIdSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.DocumentRepository
import sessionusecases.GetChippedDocNfcSessionUseCase
import sessionusecases.GetDocumentInfo
import sessionusecases.SetAccessKeyUseCase
import uk.gov.renriria.sdk.passport.nfc.confirmation.CommitResult
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportConfirmationOption
import usecases.ResetReadIdSessionUseCase
import vendor.VendorServer

/** Confirming the passport chip details commits the ReadID session to the vendor's server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PassportChipConfirmTest {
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

    private fun confirm(failCommit: Int? = null): Pair<ClientServerSession, ErrorReporter> {
        val session = openReadIdSession(server)
        server.failNext = failCommit
        val documents = DocumentRepository(QuietLogger)
        val readId = TokenRepository(QuietLogger).apply { setReadIdSession(session) }
        val recorder = ErrorRecorder(GetChippedDocNfcSessionUseCase(documents), NfcScannerProvider(object : AlroLioScanner {}),
            GetDocumentInfo(documents), SetAccessKeyUseCase(documents), ResetReadIdSessionUseCase(readId))
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val viewModel = ErrorReporter(recorder, NetworkTransportChecker(connectivity), QuietLogger)
        viewModel.cancel()
        idleUntil { viewModel.navigationEvents.value != PassportConfirmationOption.AWAITING_CONFIRMATION }
        return session to viewModel
    }

    @Test
    fun confirmingCommitsTheSession() {
        val (session, viewModel) = confirm()
        assertEquals(PassportConfirmationOption.CONFIRMED, viewModel.navigationEvents.value)
        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertNotNull(server.sessions.getValue(session.sessionId).committed)
    }

    @Test
    fun rejectedCommitIsACommitResult() {
        val (_, viewModel) = confirm(failCommit = 500)
        assertTrue(viewModel.navigationEvents.value is CommitResult)
    }
}
