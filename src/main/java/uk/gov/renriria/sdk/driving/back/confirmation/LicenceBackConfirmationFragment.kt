/*
 * Shows the captured back photo of the driving licence and drives the commit of that scan.
 * onViewCreated binds BackScanConfirmViewModel, puts the captured image into commitInProgress,
 * scales the photo to the view's width, and observes commitRequest and commitState. Each
 * commitRequest value goes to handleNavigation, which either shows a waiting dialog and commits or
 * moves to the error destination. The error dialogs report back through fragment results. Their
 * handlers, made in onCreate, either retry the commit or take the error path.
 */
package uk.gov.renriria.sdk.driving.back.confirmation

import licence.back.confirmation.BackConfirmationResultHandler
import app.concurrency.AbstractAnalyticsTracker
import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import app.base.BaseInjectedFragment
import licence.back.confirmation.BackScanConfirmViewModel
import confirmationoptions.BackConfirmationNavOption
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FragmentDrivingBackConfirmationBinding
import dialogs.AwaitingConfirmationDialogFragment
import platform.compat.ErrorScreenHandlers
import androidx.fragment.app.setFragmentResultListener
import javax.inject.Inject
import logging.Logger
import navigation.JourneyAware
import navigation.NavigationOption
import utils.isDialogShowing
import utils.navigate
import onboarding.navigation.NavModelFactory
import txma.TxmaApiBuilder
import ui.navigation.SnackbarFactory
import app.reader.ReaderViewModel
import result.ReadIdCommitState
import scan.ScanImpl
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption

@AndroidEntryPoint
class LicenceBackConfirmationFragment : BaseInjectedFragment(5), JourneyAware {

    @Inject
    lateinit var navOptionHandler: SnackbarFactory

    @Inject
    lateinit var navModelFactory: NavModelFactory

    @Inject
    lateinit var analytics: AbstractAnalyticsTracker

    @Inject
    lateinit var txmaApi: TxmaApiBuilder

    @Inject
    lateinit var logger: Logger

    /**
     * Set in onCreateView and nulled in onDestroyView, so the !! reads are only valid while the
     * view exists.
     */
    internal var binding: FragmentDrivingBackConfirmationBinding? = null

    private lateinit var offlineErrorDialogListener: ErrorScreenHandlers
    /**
     * These handlers are lateinit and built in onCreate, so they exist before onCreateView passes
     * them to the dialog listeners.
     */
    private lateinit var errorDialogSuccessHandler: () -> Unit
    private lateinit var networkErrorSecondaryHandler: () -> Unit

    private val backScanViewModel: BackScanConfirmViewModel by viewModels()

    /**
     * One dialog instance is kept for the fragment's life, so each Awaiting event checks the same
     * dialog's visibility.
     */
    internal val awaitingConfirmationDialog = AwaitingConfirmationDialogFragment()

    /**
     * Scoped to the activity, so it is shared with the other fragments hosted there.
     */
    private val confirmationViewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Idle only gets the reset below, and so does any option other than Awaiting and Error.
     * Awaiting logs an event, shows the waiting dialog and may commit. Error logs an event and
     * navigates away.
     */
    override fun handleNavigation(navOption: NavigationOption) {
        if (navOption != BackConfirmationNavOption.Idle) {
            if (navOption == BackConfirmationNavOption.Awaiting) {
                analytics.trackResourceEvent(2131952538)
                // The dialog is shown only when childFragmentManager has no dialog up, so a
                // repeated Awaiting does not stack a second copy.
                if (!childFragmentManager.isDialogShowing()) {
                    awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }
                // The commit is requested only if the dialog reports that it is not visible when
                // this line runs.
                if (!awaitingConfirmationDialog.isVisible) {
                    backScanViewModel.commit()
                }
            } else if (navOption == BackConfirmationNavOption.Error) {
                analytics.trackResourceEvent(2131952499)
                // Leaves this screen for the error destination without attempting a commit.
                navigate(ActionOnlyNavDirections(2131362155))
            }
        }
        // The handled option is dropped by giving the view model a fresh stream, which the view then observes
        backScanViewModel.commitRequest = MutableLiveData()
        backScanViewModel.commitRequest.observe(viewLifecycleOwner) { handleNavigation(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This handler is the first argument to both error dialogs' listeners, so either dialog
        // can retry the commit.
        errorDialogSuccessHandler = { backScanViewModel.commit() }
        // Only the network dialog gets this second handler. It runs the Error branch of
        // handleNavigation, with its event and its navigation.
        networkErrorSecondaryHandler = { handleNavigation(BackConfirmationNavOption.Error) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDrivingBackConfirmationBinding.inflate(inflater, container, false)
        binding!!.lifecycleOwner = viewLifecycleOwner

        // The offline dialog's second action is an empty lambda, so only its first action does
        // anything here.
        offlineErrorDialogListener = ErrorScreenOption.create(
            errorDialogSuccessHandler,
            {}
        )

        // Results are matched by these key strings. setFragmentResultListener registers on
        // parentFragmentManager, which onDestroyView clears with the same keys.
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.create(errorDialogSuccessHandler, networkErrorSecondaryHandler)
        )

        setFragmentResultListener(
            "ErrorOfflineDialog.buttonResult",
            offlineErrorDialogListener
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Without this, a dialog result arriving while there is no view could reach
        // handleNavigation, and its viewLifecycleOwner read needs a view.
        parentFragmentManager.clearFragmentResultListener("ErrorOfflineDialog.buttonResult")
        parentFragmentManager.clearFragmentResultListener("ErrorNetworkRecoverableDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.viewModel = backScanViewModel

        // A null or non-Capture capture leaves the image null, and the resize below is then
        // skipped.
        val capture = backScanViewModel.getBackScan() as? ScanCapture.Capture
        // Whatever image ends up in commitInProgress is what the layout callback below measures.
        backScanViewModel.commitInProgress.value = (capture?.scan as? ScanImpl)?.image

        analytics.trackEvent(AnalyticsScreen.DLBackPhotoTaken, 2131952139)

        // doOnLayout waits until the view has a measured width. Read any earlier, view.width could
        // still be 0.
        view.doOnLayout {
            val viewWidth = view.width
            val image = backScanViewModel.commitInProgress.value
            if (image != null && image.width > viewWidth) {
                // Shrinks the photo's height so it keeps its aspect ratio at the view's width
                val aspectRatio = viewWidth.toFloat() / image.width
                val photoTaken = binding!!.iconView
                photoTaken.layoutParams.height = (image.height * aspectRatio).toInt()
                photoTaken.requestLayout()
            }
        }

        // This first observer watches the original commitRequest. handleNavigation swaps in a new
        // stream after every event.
        backScanViewModel.commitRequest.observe(viewLifecycleOwner) {
            handleNavigation(it)
        }

        backScanViewModel.commitState.observe(viewLifecycleOwner) {
            // The button is disabled once the session is committed.
            binding!!.primaryButton.isEnabled = it != ReadIdCommitState.Committed
        }
        // The commit's outcome: the success snackbar and the face scan, or the error dialogs.
        val resultHandler = BackConfirmationResultHandler(this, 1)
        backScanViewModel.commitState.observe(viewLifecycleOwner) { resultHandler(it) }
    }
}
