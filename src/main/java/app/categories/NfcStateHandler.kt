/*
 * Applies one NFC read event to the view model's shared state, with one branch per event type. A
 * tag-found event starts a once-per-second ticker that animates progress up to 20 and alternates
 * between two messages. The ticker ends when real progress of 20 or more arrives or the screen
 * stops showing those messages. A document-finished event either continues the flow or turns the
 * failure code into an in-screen error, a retry state or a cancellation. The fields timeoutJob,
 * tagWaitJob, readJob and pendingCount are shared with other callers through the view model.
 */
package app.categories

import androidx.lifecycle.viewModelScope
import app.nfcevent.DocumentFinishedEvent
import app.nfcevent.NfcEvent
import app.nfcevent.ProgressEvent
import app.nfcevent.TagFoundEvent
import app.nfcevent.VerificationFinishedEvent
import app.nfcevent.VerificationStartEvent
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCReadProcessStarted
import com.pelmelin.core.events.NFCTagFound
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import kotlin.jvm.internal.Ref
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.model.ReadIDSession

class NfcStateHandler(
    private val viewModel: NfcReadViewModel,
    private val event: NfcEvent,
    private val flow: Flow,
    private val session: ReadIDSession
) {
    suspend fun run() {
        if (event is TagFoundEvent) {
            viewModel.trackEvent(flow, NFCTagFound())
            viewModel.trackEvent(flow, NFCReadProcessStarted())
            viewModel.reading = true
            val current = viewModel.currentViewState()
            // The animation screen is replaced by the read screen here, so its finish is recorded
            // as automatic.
            if (current.nfcScreen == NfcScreen.ANIMATION) {
                viewModel.trackEvent(flow, NFCAnimationFinished("succeeded", "auto"))
            }
            viewModel.postViewState(
                current.copy(nfcScreen = NfcScreen.NFC_READ, processState = ChallengeNfcSession(0, 2131952180))
            )
            // A tag has arrived, so the job waiting for one is no longer needed.
            viewModel.tagWaitJob?.cancel()
            viewModel.tagWaitJob = null
            // The null check keeps a repeated tag-found event from starting a second ticker while
            // one is still running.
            if (viewModel.timeoutJob == null) {
                // This is a mutable counter captured by the launched lambda, and it survives
                // across loop iterations.
                val retryCount = Ref.IntRef()
                // The loop runs on the default dispatcher and switches to Main only to post state.
                viewModel.timeoutJob = viewModel.viewModelScope.launch(viewModel.defaultDispatcher) {
                    delay(1000)
                    while (true) {
                        retryCount.element++
                        val progressState = viewModel.currentViewState().processState
                        // The ticker only advances while the state still shows one of its own two
                        // challenge messages. Any other state, such as a real progress message or
                        // a retry, stops it.
                        if (progressState is ChallengeNfcSession && (progressState.messageRes == 2131952180 || progressState.messageRes == 2131952181)) {
                            withContext(Dispatchers.Main) {
                                // Logarithmic progress curve, capped at 20 after ten ticks
                                val progress = if (retryCount.element < 10f) {
                                    (log10(retryCount.element.toDouble() / 10 * 10 + 1) * 20).roundToInt()
                                } else {
                                    20
                                }
                                var message = progressState.messageRes
                                // On ticks 3, 6, 9 and so on, the message swaps to the other of
                                // the pair.
                                if (retryCount.element % 3 == 0) {
                                    message = if (message == 2131952180) 2131952181 else 2131952180
                                }
                                viewModel.postViewState(
                                    viewModel.currentViewState().copy(processState = ChallengeNfcSession(progress, message))
                                )
                            }
                        }
                        else {
                            // This cancels the ticker's own job, so the delay below throws and the
                            // loop ends. Clearing the field lets a later tag-found event start a
                            // fresh ticker.
                            viewModel.timeoutJob?.cancel()
                            viewModel.timeoutJob = null
                        }
                        delay(1000)
                    }
                }
            }
        } else if (event is ProgressEvent) {
            // Real progress at or above the ticker's cap of 20 takes over from the simulated
            // progress. Lower values are posted, but the ticker may overwrite them while the
            // message stays one of its pair.
            if (event.progress >= 20) {
                viewModel.timeoutJob?.cancel()
                viewModel.timeoutJob = null
            }
            viewModel.postViewState(
                viewModel.currentViewState().copy(processState = ChallengeNfcSession(event.progress, event.messageRes))
            )
        } else if (event is VerificationStartEvent) {
            // Verification tracking here is labelled local and is skipped for Committable
            // sessions.
            if (session !is Committable) {
                viewModel.trackEvent(flow, NFCVerificationProcessStarted("local"))
            }
            viewModel.postViewState(
                viewModel.currentViewState().copy(processState = ChallengeNfcSession(-1, 2131952214))
            )
        } else if (event is VerificationFinishedEvent) {
            if (session !is Committable) {
                viewModel.trackEvent(flow, NFCVerificationProcessFinished(if (event.success) "succeeded" else "failed", "local"))
            }
        } else if (event is DocumentFinishedEvent) {
            // The failure is cleared and the session state saved before the branches. Only the
            // generic error branch restores it.
            viewModel.dataRepository.failure = null
            viewModel.dataRepository.saveSessionState()
            viewModel.readJob = null
            if (event.success) {
                // This local shadows the constructor's flow only inside the success block. The
                // failure branches below still use the constructor's flow.
                val flow = viewModel.dataRepository.flow
                if (flow != null) {
                    // The launch is in viewModelScope, so it continues after run returns.
                    viewModel.viewModelScope.launch { NfcFlowLauncher(flow, viewModel).run() }
                }
            } else {
                val failure = event.failureCode
                if (failure == NfcReadFailure.WRONG_DOCUMENT_TYPE) {
                    viewModel.trackReadFailure(flow, "wrong_document_type")
                    // The in-screen error is used only when the flow opts into document selection.
                    // Otherwise the whole flow is cancelled with the failure.
                    if (this@NfcStateHandler.flow is VIZFlowInterface && (this@NfcStateHandler.flow as VIZFlowInterface).shouldShowDocumentSelection()) {
                        viewModel.failureRepository.updateFailure(FailureReason.WRONG_DOCUMENT_TYPE, Screen.NFC_READ, viewModel.attempts)
                        viewModel.postViewState(
                            viewModel.currentViewState().copy(processState = viewModel.createViewState(0), nfcReadError = WrongDocumentTypeError)
                        )
                    } else {
                        viewModel.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE, nfcAttempts = viewModel.attempts))
                    }
                } else if (failure == NfcReadFailure.ACCESS_CONTROL_ERROR) {
                    viewModel.trackReadFailure(flow, "nfc_access_control_error")
                    // Both interfaces are required for the in-screen error. Any other flow is
                    // cancelled.
                    if (flow is VIZFlowInterface && flow is NFCFlowInterface) {
                        var hasAttemptsLeft = true
                        // For example, a non-negative skip setting with an error count of 2 keeps
                        // hasAttemptsLeft true. A negative setting, or a count of 0 or below,
                        // makes it false.
                        if ((flow as NFCFlowInterface).allowSkipReadingAfterAttempts() < 0 || viewModel.dataRepository.accessControlErrorCount <= 0) {
                            hasAttemptsLeft = false
                        }
                        viewModel.failureRepository.updateFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, Screen.NFC_READ, viewModel.attempts)
                        viewModel.postViewState(
                            viewModel.currentViewState().copy(processState = viewModel.createViewState(0), nfcReadError = AccessControlError(hasAttemptsLeft))
                        )
                    } else {
                        viewModel.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, nfcAttempts = viewModel.attempts))
                    }
                } else {
                    viewModel.trackReadFailure(flow, "nfc_error")
                    viewModel.dataRepository.restoreSessionState()
                    viewModel.failureRepository.updateFailure(FailureReason.NFC_ERROR, Screen.NFC_READ, viewModel.attempts)
                    // The skip check is made with the attempt count one higher than the current
                    // one.
                    val canSkipReading = viewModel.canSkipReading(viewModel.attempts + 1)
                    // Generic failures are counted. Failures 1 to 9 show a plain retry state, the
                    // 10th shows the interrupted error and resets the count, and the 11th starts
                    // the cycle again.
                    viewModel.pendingCount++
                    if (viewModel.pendingCount >= 10) {
                        viewModel.pendingCount = 0
                        viewModel.postViewState(
                            viewModel.currentViewState().copy(
                                processState = RetryState(canSkipReading, false),
                                nfcReadError = NfcInterruptedError(canSkipReading, viewModel.showInstructionCarousel)
                            )
                        )
                    } else {
                        viewModel.postViewState(
                            viewModel.currentViewState().copy(processState = RetryState(canSkipReading, true))
                        )
                    }
                }
            }
        }
    }
}
