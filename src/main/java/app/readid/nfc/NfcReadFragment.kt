/*
 * Renders the NfcUiState from NfcReadViewModel and turns its one-shot parts into actions. Every
 * state posted to viewStateLive goes through render. render picks the flipper page, sets the
 * progress and message from the process state, and shows or hides the skip and retry buttons. It
 * then consumes chipSupportError, readRequest and nfcReadError, each by posting a copy of the
 * state with that part cleared before it shows a dialog or starts the read. startRead launches
 * coroutines in the view model's scope, so they outlive this fragment's view, and the buttons map
 * to view-model calls for retry, cancel, finishing the instructions, or skipping with the recorded
 * failure.
 */
package app.readid.nfc

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.categories.AccessControlError
import app.categories.ChallengeNfcSession
import app.categories.DocumentFoundResult
import app.categories.NfcAnimationCoroutine
import app.categories.NfcInterruptedError
import app.categories.NfcReadStarter
import app.categories.NfcReadViewModel
import app.categories.NfcScreen
import app.categories.NfcTimeoutLoop
import app.categories.NfcUiState
import app.categories.NoChipResult
import app.categories.RetryState
import app.categories.WrongDocumentTypeError
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R
import kotlinx.coroutines.launch

/**
 * The NFC read screen: where to hold the phone, then the chip read's progress as NfcReadViewModel
 * posts it, its retry and skip, and the dialogs of a read that cannot go on.
 */
class NfcReadFragment : ScreenFragment() {

    private val viewModel: NfcReadViewModel by viewModels()

    /**
     * screen and screenName are worked out each time they are read, so the same fragment reports
     * the animation screen or the read screen, whichever page the state shows at that moment.
     */
    override val screen: Screen
        get() = if (viewModel.currentViewState().nfcScreen == NfcScreen.ANIMATION) Screen.NFC_ANIMATION else Screen.NFC_READ

    override val screenName: String
        get() = if (viewModel.currentViewState().nfcScreen == NfcScreen.ANIMATION) "nfc_animation" else "nfc_read"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.readid_nfc_fragment_read, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, R.string.readid_app_content_description_close, 0)
        // Retry passes true to startReading, the same value the retry dialogs pass.
        view.requireViewById<View>(R.id.btnNfcRetry).setOnClickListener { viewModel.startReading(true) }
        // Both observers use the view lifecycle, so render and updateAnimations only run while a
        // view exists, which their requireView calls rely on.
        viewModel.animationDataLive.observe(viewLifecycleOwner) { updateAnimations(it) }
        viewModel.viewStateLive.observe(viewLifecycleOwner) { render(it) }
        observeNavigation(viewModel)
        // Launching only on a fresh start keeps a recreated fragment from starting a second read,
        // and the view model from viewModels() survives configuration changes.
        if (savedInstanceState == null) {
            viewModel.launchReading()
        }
    }

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun backButtonPressed() {
        // Back goes through the view model's user-cancel path, the same one the dialogs' cancel
        // buttons take when retry is not allowed.
        viewModel.cancelByUser()
    }

    /** The instructions' button: the person is ready to hold the phone to the document. */
    override fun primaryButtonPressed() {
        viewModel.onAnimationFinished(false)
    }

    /** Skip: the flow ends with the failure that the read recorded, which tells that the person skipped. */
    override fun secondaryButtonPressed() {
        // With no recorded failure the reason falls back to NFC_ERROR, and the view model's
        // attempts count is passed along with it.
        val reason = viewModel.dataRepository.failure?.failureReason ?: FailureReason.NFC_ERROR
        viewModel.navigateTo(NavigationRequest.CancelWithFailure(reason, viewModel.attempts))
    }

    private fun updateAnimations(data: NFCAnimationViewData?) {
        // The chip's place decides which instruction is shown (see getInstructionsResId).
        val folded = data?.docNFCLocation == DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE
        requireView().requireViewById<TextView>(R.id.tvNfcInstructions)
            .setText(if (folded) R.string.FIRST_phone_single_folded else R.string.FIRST_phone_single)
    }

    private fun render(state: NfcUiState) {
        val root = requireView()
        showProgress(state.isBusy)
        val flipper = root.requireViewById<ViewFlipper>(R.id.nfcFlipper)
        // Comparing first means a repeated state with the same page leaves the flipper as it is.
        if (flipper.displayedChild != state.nfcScreen.childIndex) {
            flipper.displayedChild = state.nfcScreen.childIndex
        }
        val message = root.requireViewById<TextView>(R.id.tvNfcReadMessage)
        val progressBar = root.requireViewById<ProgressBar>(R.id.pbNfcRead)
        // Both buttons start hidden: only DocumentFoundResult and RetryState can turn skip on, and
        // only RetryState shows retry.
        var canSkip = false
        var retry = false
        // Any other process state leaves the message, progress and instructions as they were, and
        // both buttons end hidden.
        when (val process = state.processState) {
            is DocumentFoundResult -> {
                canSkip = process.canSkipReading
                // Message id 0 clears the text (the view model's way before an error takes over).
                val instructions = root.requireViewById<TextView>(R.id.tvNfcInstructions)
                if (process.messageRes != 0) instructions.setText(process.messageRes) else instructions.text = null
                message.text = null
                progressBar.progress = 0
            }
            is ChallengeNfcSession -> {
                // -1 while the chip is verified: no amount to show.
                progressBar.isIndeterminate = process.progress < 0
                // For example, progress -1 gives an indeterminate bar with value 0, while 40 gives
                // a determinate bar at 40.
                progressBar.progress = process.progress.coerceAtLeast(0)
                message.setText(process.messageRes)
            }
            is RetryState -> {
                canSkip = process.canSkipReading
                retry = true
                // This turns off the indeterminate mode that a ChallengeNfcSession with negative
                // progress may have left on.
                progressBar.isIndeterminate = false
                if (process.showRetryMessage) message.setText(R.string.readid_nfc_read_failed) else message.text = null
            }
        }
        root.requireViewById<View>(R.id.btnSecondary).visibility = if (canSkip) View.VISIBLE else View.GONE
        root.requireViewById<View>(R.id.btnNfcRetry).visibility = if (retry) View.VISIBLE else View.GONE

        // Each one-shot part is cleared before it is acted on, so a state posted again does not repeat it.
        state.chipSupportError?.let { error ->
            viewModel.postViewState(viewModel.currentViewState().copy(chipSupportError = null))
            // Any error other than NoChipResult gets the unsupported-chip texts. The positive
            // button always reads anyway, and the negative one skips when retry is allowed or
            // cancels otherwise.
            val noChip = error is NoChipResult
            showDialog(
                getString(if (noChip) R.string.readid_nfc_no_chip_title else R.string.readid_nfc_unsupported_title),
                getString(if (noChip) R.string.readid_nfc_no_chip_message else R.string.readid_nfc_unsupported_message),
                R.string.readid_nfc_read_anyway, DialogInterface.OnClickListener { _, _ -> readAnyway() },
                negativeButtonText = if (error.retryAllowed) R.string.readid_nfc_read_skip else R.string.readid_nfc_cancel,
                negativeButtonClickListener = DialogInterface.OnClickListener { _, _ ->
                    if (error.retryAllowed) secondaryButtonPressed() else viewModel.cancelByUser()
                }
            )
        }
        // startRead guards its animation and timeout coroutines but launches a new read on every
        // call, so clearing readRequest first is what keeps one request to one read.
        state.readRequest?.let { request ->
            viewModel.postViewState(viewModel.currentViewState().copy(readRequest = null))
            startRead(request)
        }
        state.nfcReadError?.let { error ->
            viewModel.postViewState(viewModel.currentViewState().copy(nfcReadError = null))
            // Interrupted offers retry, plus skip or cancel, and only this dialog passes
            // cancelable = true. For access control, retry is offered when allowed; otherwise the
            // single button ends the flow with NFC_ACCESS_CONTROL_ERROR. A wrong document type
            // always ends with WRONG_DOCUMENT_TYPE.
            when (error) {
                is NfcInterruptedError -> showDialog(
                    getString(R.string.readid_nfc_interrupted_title), getString(R.string.readid_nfc_interrupted_message),
                    R.string.readid_nfc_read_retry, DialogInterface.OnClickListener { _, _ -> viewModel.startReading(true) },
                    negativeButtonText = if (error.retryAllowed) R.string.readid_nfc_read_skip else R.string.readid_nfc_cancel,
                    negativeButtonClickListener = DialogInterface.OnClickListener { _, _ ->
                        if (error.retryAllowed) secondaryButtonPressed() else viewModel.cancelByUser()
                    },
                    cancelable = true
                )
                is AccessControlError -> showDialog(
                    getString(R.string.readid_nfc_access_control_title), getString(R.string.readid_nfc_access_control_message),
                    if (error.retryAllowed) R.string.readid_nfc_read_retry else R.string.readid_nfc_cancel,
                    DialogInterface.OnClickListener { _, _ ->
                        if (error.retryAllowed) viewModel.startReading(true) else viewModel.navigateTo(
                            NavigationRequest.CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, viewModel.attempts))
                    }
                )
                is WrongDocumentTypeError -> showDialog(
                    getString(R.string.readid_nfc_wrong_document_title), getString(R.string.readid_nfc_wrong_document_message),
                    R.string.readid_nfc_cancel, DialogInterface.OnClickListener { _, _ ->
                        viewModel.navigateTo(NavigationRequest.CancelWithFailure(FailureReason.WRONG_DOCUMENT_TYPE, viewModel.attempts))
                    }
                )
            }
        }
    }

    /** The read request is ready: wait for the document (its timeouts) and read it when it comes. */
    private fun startRead(request: nl.galtatia.nfcjmrtd.MRTDReadRequest) {
        // If any of these three is missing the call returns without launching anything, and
        // because render has already cleared readRequest, that request is dropped.
        val activity = activity ?: return
        val flow = viewModel.dataRepository.flow ?: return
        val session = viewModel.dataRepository.readIDSession ?: return
        // NfcAnimationCoroutine runs only while animationData has no value, so later requests do
        // not start it again.
        if (viewModel.animationData.value == null) {
            viewModel.viewModelScope.launch { NfcAnimationCoroutine(viewModel, flow, session).run() }
        }
        // While tagWaitJob holds a job, no second timeout loop starts, and this one runs on the
        // view model's defaultDispatcher.
        if (viewModel.tagWaitJob == null) {
            viewModel.tagWaitJob = viewModel.viewModelScope.launch(viewModel.defaultDispatcher) { NfcTimeoutLoop(viewModel).run() }
        }
        // Unlike the two launches above, the read is launched on every call, and the new job
        // replaces the stored readJob.
        viewModel.readJob = viewModel.viewModelScope.launch { NfcReadStarter(viewModel, activity, request, flow, session).run() }
    }

    /** The chip lookup warned, and the person reads the document all the same. */
    private fun readAnyway() {
        // Without a stored session the dialog's read-anyway button does nothing.
        val session = viewModel.dataRepository.readIDSession ?: return
        // readDocument runs in the view model's scope, so it keeps going after the dialog closes
        // or the view is destroyed.
        viewModel.viewModelScope.launch { viewModel.readDocument(session) }
    }
}
