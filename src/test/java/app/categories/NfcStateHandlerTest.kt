/*
 * These tests drive NfcReadViewModel through NfcStateHandler one reader event at a time and check
 * the view state and navigation after each. Before each test, a passport NFC-only flow and a fresh
 * ReadIDSession are registered with ReadIDData and the ServiceLocator's data repository, and only
 * then is the view model built. After each test, that shared state is torn down. Each event is
 * handled to completion and the main looper is drained before anything is asserted.
 */
package app.categories

import android.os.Looper
import app.nfcevent.DocumentFinishedEvent
import app.nfcevent.NfcEvent
import app.nfcevent.ProgressEvent
import app.nfcevent.TagFoundEvent
import app.nfcevent.VerificationFinishedEvent
import app.nfcevent.VerificationStartEvent
import app.readid.nfc.NfcResultPagerFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import kotlinx.coroutines.runBlocking
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The NFC read screen's view model turning the reader's events into the screen's states and its result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NfcStateHandlerTest {

    /**
     * One flow object serves three roles: ReadIDData holds it, the repository gets its access key,
     * and each handler call receives it, so all three agree.
     */
    private val flow = NFCOnlyFlow(ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT), null)
    private val session = ReadIDSession()
    private lateinit var viewModel: NfcReadViewModel

    @Before
    fun start() {
        // Must come first, because the next lines reach readIDDataRepository through the locator.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        ReadIDData.setFlow(flow)
        ServiceLocator.readIDDataRepository.setNfcAccessData(flow.nfcAccessKey, null)
        ReadIDData.setReadIDSession(session)
        // Built last so that, when constructed, it sees the flow and session already set.
        viewModel = NfcReadViewModel()
    }

    @After
    fun clear() {
        // The ticker job can already be null here, once real progress has stopped it; cancelling
        // it keeps it from running past the test.
        viewModel.timeoutJob?.cancel()
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    /**
     * runBlocking returns only when the handler's run has finished; idling the looper then applies
     * whatever it posted to the main thread.
     */
    private fun handle(event: NfcEvent) {
        runBlocking { NfcStateHandler(viewModel, event, flow, session).run() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun processState() = viewModel.currentViewState().processState

    @Test
    fun readEventsShowTheReadsProgressAndASuccessfulReadGoesOnToTheResultPager() {
        assertEquals(NfcScreen.ANIMATION, viewModel.currentViewState().nfcScreen)
        handle(TagFoundEvent)
        assertEquals(NfcScreen.NFC_READ, viewModel.currentViewState().nfcScreen)
        // A found tag switches from the animation to the read screen at progress 0 with the
        // keep-still message.
        assertEquals(ChallengeNfcSession(0, R.string.readid_nfc_read_progress_keep_still), processState())

        // Real progress of 20 or more stops the ticker that stood in for it.
        handle(ProgressEvent(45, R.string.mrtd_ic_progress_face))
        assertEquals(ChallengeNfcSession(45, R.string.mrtd_ic_progress_face), processState())
        assertNull(viewModel.timeoutJob)

        handle(VerificationStartEvent)
        // While verifying, the progress is -1 rather than a percentage.
        assertEquals(ChallengeNfcSession(-1, R.string.readid_nfc_read_progress_verifying), processState())
        handle(VerificationFinishedEvent(true))

        handle(DocumentFinishedEvent(true, 0))
        // A successful finish leaves an NFCResult in the repository before navigating.
        assertNotNull(viewModel.dataRepository.getResult(NFCResult::class.java))
        assertEquals(NavigationRequest.NextToFragment(NfcResultPagerFragment::class.java), viewModel.navigation.value)
        // Past the NFC step once, a first-use flow starts the next read without the instructions.
        assertEquals(NfcScreen.NFC_READ, NfcReadViewModel().currentViewState().nfcScreen)
    }

    @Test
    fun failedReadsOfAnNfcOnlyFlowEndItOrOfferARetry() {
        // The attempt count set here is carried unchanged into each CancelWithFailure, so both
        // expect 2.
        viewModel.attempts = 2
        handle(DocumentFinishedEvent(false, NfcReadFailure.WRONG_DOCUMENT_TYPE))
        assertEquals(NavigationRequest.CancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE, 2), viewModel.navigation.value)

        handle(DocumentFinishedEvent(false, NfcReadFailure.ACCESS_CONTROL_ERROR))
        assertEquals(NavigationRequest.CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, 2), viewModel.navigation.value)

        // Any other failure (a lost tag) asks for the document again; the tenth in a row says the read was interrupted.
        handle(DocumentFinishedEvent(false, 3))
        // The first lost-tag failure only offers a retry and sets no read error.
        assertEquals(RetryState(false, true), processState())
        assertNull(viewModel.currentViewState().nfcReadError)
        // Nine more make ten failures in a row.
        repeat(9) { handle(DocumentFinishedEvent(false, 3)) }
        assertEquals(NfcInterruptedError(false, false), viewModel.currentViewState().nfcReadError)
    }
}
