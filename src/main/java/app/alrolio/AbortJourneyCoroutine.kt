package app.alrolio

import abort.AbortSuccess

suspend fun abortJourneyCoroutine(viewModel: AlroLioScannerViewModel) {
    // Taken before suspending, as onCleared replaces the view model's LiveData.
    val currentResult = viewModel.currentResult
    viewModel
        .useCases.abortJourneyApiCall
        .abortSession()
        .let { abortSuccess ->
            currentResult.k(
                if (abortSuccess == AbortSuccess) {
                    // Only AbortSuccess leads to ImageType2; any other outcome posts Error("abort
                    // failed").
                    ImageType2
                } else {
                    Error("abort failed")
                },
            )
        }
}
