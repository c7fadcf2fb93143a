package app.alrolio

import abort.AbortSuccess
import nfcscanner.ConfirmationAbortedOption

suspend fun abortJourneyCoroutine(viewModel: AlroLioScannerViewModel) {
    // Taken before suspending, as onCleared replaces the view model's LiveData.
    val currentResult = viewModel.currentResult
    viewModel
        .useCases.abortJourneyApiCall
        .abortSession()
        .let { abortSuccess ->
            currentResult.setValue(
                if (abortSuccess is AbortSuccess) {
                    // Only AbortSuccess leads to ConfirmationAbortedOption; any other outcome posts
                    // Error("abort failed").
                    ConfirmationAbortedOption
                } else {
                    Error("abort failed")
                },
            )
        }
}
