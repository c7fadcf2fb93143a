/*
 * Suspending callable that aborts the current session through the given view model's abort use
 * case.
 */
package app.errors

import kotlinx.coroutines.CoroutineScope

class AbortJourneyLambda(val viewModel: AbortJourneyViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.abortJourneyApiCallUseCase.abortSession()
    }
}
