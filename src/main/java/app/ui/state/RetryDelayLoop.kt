/*
 * Repeatedly flashes an unable-to-process hint. After five seconds it shows the quality-problem
 * screen for minIntervalMillis and then returns to idle, and it repeats this every five seconds.
 */
package app.ui.state

import androidx.annotation.StringRes
import app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun ScanFlowViewModel.retryDelayLoop(scope: CoroutineScope) {
    @StringRes val messageResource = R.string.hint_unable_to_process

    if (scope.isActive.not()) {
        return
    }

    delay(5000L)

    while (true) {
        postScreenState(
            screenState = QualityProblemState(messageResource),
            saveState = false
        )

        delay(minIntervalMillis)

        postScreenState(
            screenState = ScanIdle,
            saveState = false
        )

        // Activity is checked only at entry and here, so the loop ends only after an idle screen
        // has been posted.
        if (scope.isActive.not()) {
            return
        }

        delay(5000L)
    }
}
