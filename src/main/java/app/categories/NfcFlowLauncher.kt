/*
 * Runs after a successful chip read, strictly in order: track the finish, fetch the images, store
 * the result, commit, then navigate. The retry lambda given to the commit launches the whole of
 * run again in viewModelScope, so every retry tracks the event, fetches the images and stores the
 * result once more.
 */
package app.categories

import androidx.lifecycle.viewModelScope
import app.dispatch2.shouldShowResult
import app.readid.nfc.NfcResultPagerFragment
import app.scan3.ImagePair
import app.scan3.ReadImagesTask
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.nfc.results.NFCResult
import kotlinx.coroutines.launch

/**
 * A read that finished well: loads the chip's face and signature images, keeps the NFC result,
 * commits the session (a failed commit offers to run this again) and goes on to the result pager,
 * or finishes the flow when it has nothing to show.
 */
class NfcFlowLauncher(
    private val flow: Flow,
    private val viewModel: NfcReadViewModel
) {
    suspend fun run() {
        val session = viewModel.dataRepository.readIDSession
        viewModel.trackEvent(flow, NFCReadProcessFinished("succeeded"))
        // Without a session no images are fetched, and the result is built with both images null.
        val images = if (session != null) {
            ReadImagesTask(viewModel.viewModelScope, viewModel.imageDownloadUseCase, session).read()
        } else {
            ImagePair(null, null)
        }
        val result = NFCResult(session, images.first, images.second)
        viewModel.dataRepository.setResult(result)
        // The flag is raised before the suspending commit and lowered once it returns, whether it
        // committed or not, so the screen shows the committing state only for the commit.
        viewModel.postViewState(viewModel.currentViewState().copy(isCommittingSession = true))
        // The retry lambda starts a fresh run rather than resuming this one.
        val committed = viewModel.commitSession(flow) { viewModel.viewModelScope.launch { run() } }
        viewModel.postViewState(viewModel.currentViewState().copy(isCommittingSession = false))
        // A failed commit navigates nowhere; moving on is then left to the retry lambda passed
        // above.
        if (committed) {
            val next = if (shouldShowResult(flow, viewModel.dataRepository.readIDSession, result)) {
                NfcResultPagerFragment::class.java
            } else {
                Finish::class.java
            }
            viewModel.navigateTo(NavigationRequest.NextToFragment(next))
        }
    }
}
