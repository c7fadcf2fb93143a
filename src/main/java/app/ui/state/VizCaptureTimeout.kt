/*
 * Waits the flow's VIZ capture timeout and then cancels with a timeout failure. The cast fails
 * unless the flow implements VIZFlowInterface.
 */
package app.ui.state

import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import kotlinx.coroutines.delay

internal suspend fun ScanFlowViewModel.vizCaptureTimeout() {
    val timeout = (flow as VIZFlowInterface).vizCaptureTimeout

    delay(timeout)
    navigateTo(NavigationRequest.CancelWithFailure(FailureReason.VIZ_CAPTURE_TIMEOUT))
}
