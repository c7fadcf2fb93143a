/*
 * Only the waiting state is replaced, rebuilt from the current instruction text by
 * createViewState; any other process state is left as it is.
 */
package app.categories

/**
 * A wait for the document that timed out after which the person may skip the read: the waiting
 * screen is posted again, so that it offers the skip button. A read under way keeps its state.
 */
class NfcTimeoutRetry(
    private val viewModel: NfcReadViewModel
) {
    fun run() {
        val state = viewModel.currentViewState()
        if (state.processState is DocumentFoundResult) {
            viewModel.postViewState(state.copy(processState = viewModel.createViewState(viewModel.getInstructionsResId())))
        }
    }
}
