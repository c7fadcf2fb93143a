package identity

import abort.AbortSuccess
import app.di.factories.ActivityScope
import app.errors.AbortJourneyViewModel
import app.session2.TokenRepository
import backend.BackendServer
import backend.BackendSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil

/** The SDK's view models, built by the program's component, finish or abort the session at the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionEndTest {
    private val server = BackendServer(port = 18080).start()

    @Before
    fun session() {
        server.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT"))
    }

    @After
    fun stop() = server.stop()

    /** The SDK at the end of a passport journey: the chip's reading left its ReadID session id. */
    private fun afterTheChip(): IdCheckSdkActivity = startSdk(DocumentType.NFC_PASSPORT).also {
        ((it.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository).sessionId = "bio-7"
    }

    @Test
    fun verifyingIdentityFinishesTheSession() {
        val viewModel = afterTheChip().componentViewModel<VerifyIdentityViewModel>()
        viewModel.finishSession()
        waitUntil { viewModel.stateLiveDataView.value != null }

        assertEquals("FINISHED", server.sessions.getValue("s-1").state)
        assertEquals("bio-7", server.sessions.getValue("s-1").biometricSessionId)
    }

    @Test
    fun anAbortedJourneyCannotBeFinished() {
        val activity = afterTheChip()
        val abort = runBlocking { activity.componentViewModel<AbortJourneyViewModel>().abortJourneyApiCallUseCase.abortSession() }
        val viewModel = activity.componentViewModel<VerifyIdentityViewModel>()
        viewModel.finishSession()
        waitUntil { viewModel.stateLiveDataView.value != null }

        assertEquals(AbortSuccess.Completed, abort)
        assertEquals(ErrorState(isNetworkError = true, showDialog = true), viewModel.stateLiveDataView.value)
    }
}
