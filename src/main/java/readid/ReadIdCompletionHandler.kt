/*
 * Marks the licence session's commit as done once the server accepts it.
 */
package readid

import licence.back.confirmation.BackScanConfirmViewModel
import nl.galtatia.iddoc.connector.api.CompletionHandler
import result.ReadIdCommitState

/** The server took the licence's ReadID session: the view model's commit state becomes Committed. */
class ReadIdCompletionHandler(private val viewModel: BackScanConfirmViewModel) : CompletionHandler {
    /**
     * postValue hands the change to the main thread, so this works from any thread; the result
     * argument is never read.
     */
    override fun requestSucceeded(result: Any?) {
        viewModel.commitState.postValue(ReadIdCommitState.Committed)
    }
}
