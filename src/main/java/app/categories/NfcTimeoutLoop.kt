/*
 * Runs until cancelled. It waits 50 s if retryLimit is 0 and 30 s otherwise, then counts a timeout
 * on every tick and logs it. When skipping is allowed for the new attempt count, it runs the
 * timeout retry on the main thread.
 */
package app.categories

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class NfcTimeoutLoop(
    private val viewModel: NfcReadViewModel
) {
    suspend fun run() {
        delay(if (viewModel.retryLimit == 0) 50000L else 30000L)
        while (true) {
            // Each timeout counts as an attempt and raises retryLimit. So after the first tick the
            // wait below is 30 s, unless retryLimit was reset to 0 in the meantime.
            viewModel.attempts = viewModel.attempts + 1
            viewModel.retryLimit = viewModel.retryLimit + 1
            viewModel.loggingRepository.logNFCTimeouts(viewModel.retryLimit, true)
            if (viewModel.canSkipReading(viewModel.attempts)) {
                withContext(Dispatchers.Main) {
                    NfcTimeoutRetry(viewModel).run()
                }
            }
            delay(if (viewModel.retryLimit == 0) 50000L else 30000L)
        }
    }
}
