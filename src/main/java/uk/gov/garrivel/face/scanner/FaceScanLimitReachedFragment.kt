/*
 * Shows the screen reached once face scanning can no longer be retried, and drives what happens
 * next. onViewCreated picks the visible control, title and screen analytics event from the journey
 * type, and for PC_APP_MOBILE it asks the view model to finish the journey at once. Three view
 * model LiveData streams are observed: finishJourneyResult routes to an offline dialog or a web
 * handback, navigationEvents handles close and retry, and navigationState calls
 * finishJourney(false) on error statuses. Each button clears session data, resets app data, logs
 * analytics and finishes the activity. The offline dialog's result reaches retryAction through a
 * listener registered in onResume and cleared in onDestroyView.
 */
package uk.gov.garrivel.face.scanner

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import base.retryFlow
import confirmation.AwaitingConfirmationDialog
import dagger.hilt.android.AndroidEntryPoint
import databinding.FaceScanLimitReachedBinding
import dialogs.DialogUtils
import directions.ErrorOfflineDialogDirections
import fragments.DialogUtils as VisibilityDialogUtils
import javax.inject.Inject
import journey.JourneyType
import kotlinx.coroutines.launch
import logging.Logger
import permissions.PermissionConditions
import status.Status
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.AnalyticsEvent
import uk.gov.garrivel.errors.ErrorOfflineDialogArgsModel
import uk.gov.garrivel.onboarding.OnboardingActivity
import uk.gov.garrivel.utils.dialogs.error.ErrorOfflineDialogListener
import uk.gov.garrivel.utils.dialogs.error.ErrorScreenOption
import garsavex.GarsavexStatus

@AndroidEntryPoint
class FaceScanLimitReachedFragment : BaseFragment() {

    private val _tag = "FaceScanLimitReachedFragment"

    /**
     * Set in onCreateView and nulled in onDestroyView, so the many binding!! uses hold only while
     * the view exists.
     */
    private var binding: FaceScanLimitReachedBinding? = null

    @Inject
    internal lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    internal lateinit var logger: Logger

    @Inject
    internal lateinit var permissionConditions: PermissionConditions

    private val viewModel: FaceScanLimitReachedViewModel by viewModels()

    /**
     * One dialog instance is reused for every retry, and it is dismissed whenever
     * finishJourneyResult emits.
     */
    private val awaitingConfirmationDialog = AwaitingConfirmationDialog()

    /**
     * Assigned in onCreateView, which the lifecycle runs before onResume reads it.
     */
    private lateinit var offlineErrorDialogListener: ErrorOfflineDialogListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FaceScanLimitReachedBinding.inflate(inflater, container, false)
        binding!!.lifecycleOwner = viewLifecycleOwner

        // The retry option runs retryAction, and the other option runs EmptyCallback, which does
        // nothing.
        offlineErrorDialogListener = ErrorScreenOption.create(retryAction, EmptyCallback)

        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Drops any undelivered offline dialog result, so a later view does not receive a stale
        // button press.
        clearFragmentResult("ErrorOfflineDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume under the same key, so a newer registration replaces the
        // earlier listener.
        setFragmentResultListener("ErrorOfflineDialog.buttonResult", offlineErrorDialogListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val journeyType = viewModel.journeyRepository.journeyType()

        // Any other journey type keeps the layout defaults and logs no screen event.
        when (journeyType) {
            JourneyType.MOBILE_APP_MOBILE -> {
                binding!!.primaryButton.visibility = View.VISIBLE
                binding!!.dadAdditionalInfo.visibility = View.GONE

                val title = resources.getString(R.string.maxRetriesTitle)
                binding!!.title.text = title

                analyticsLogger.logEvent(maxRetriesAnalyticsEvent, permissionConditions)
            }

            JourneyType.PC_APP_MOBILE -> {
                binding!!.primaryButton.visibility = View.GONE
                binding!!.dadAdditionalInfo.visibility = View.VISIBLE

                val title = resources.getString(R.string.outOfRetriesSubtitle)
                binding!!.title.text = title

                val color = TypedValue()
                // With resolveRefs true, a colour reference is followed, and color.data ends up
                // holding the ARGB value that the span uses.
                requireContext().theme.resolveAttribute(R.attr.textColourSecondaryButton, color, true)

                val colorSpan = ForegroundColorSpan(color.data)
                val ctaText = resources.getString(R.string.confirmIdentityAnotherWayCtaDad, resources.getString(R.string.app_name))
                val ctaSubstring = resources.getString(R.string.confirmIdentityAnotherWayCtaDadSubstring, resources.getString(R.string.app_name))
                // The highlighted range depends on the substring occurring inside the full text,
                // with both strings formatted using the same app name. For example, a start of 10
                // and a length of 8 colours characters 10 to 17, since the end index 18 is
                // exclusive.
                val ctaSubstringStartIndex = ctaText.indexOf(ctaSubstring)
                val spannable = SpannableString(ctaText)
                spannable.setSpan(colorSpan, ctaSubstringStartIndex, ctaSubstringStartIndex + ctaSubstring.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                binding!!.dadAdditionalInfo.text = spannable

                analyticsLogger.logEvent(outOfRetriesAnalyticsEvent, permissionConditions)

                // In this journey the finish is requested straight away, and its outcome arrives
                // through finishJourneyResult below.
                viewModel.finishJourney(true)
            }

            else -> {}
        }

        // The waiting dialog is dismissed before the status is checked, so even a Processing
        // status closes it.
        viewModel.finishJourneyResult.observe(viewLifecycleOwner) { status ->
            DialogUtils.dismiss(awaitingConfirmationDialog)

            when (status) {
                Status.Offline -> findNavController().navigate(ErrorOfflineDialogDirections.toErrorOfflineDialog(ErrorOfflineDialogArgsModel()))
                is Status.Processing -> { /* Ignore */ }
                Status.WebHandback -> {
                    val journeyType = viewModel.journeyRepository.journeyType()

                    // A WebHandback status acts only for MOBILE_APP_MOBILE; for other journeys it
                    // is ignored.
                    if (journeyType == JourneyType.MOBILE_APP_MOBILE) {
                        val uri = viewModel.journeyRepository.urlBuilder.handbackUri("DL_ANR_VNDERROR_CNFRMIDEN")
                        viewModel.logger.log(viewModel.logTag, "Obtained web handback URI with screenViewName: DL_ANR_VNDERROR_CNFRMIDEN.")

                        val analyticsEvent = AnalyticsEvent.fromEventWithUrl("unable_to_confirm_identity", binding!!.primaryButton.text.toString(), uri.toString())
                        analyticsLogger.logEvent(analyticsEvent, permissionConditions)

                        // The handback URI opens in a new task, and this activity then finishes so
                        // the user leaves the app flow.
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        activity?.finish()
                    }
                }
            }
        }

        viewModel.navigationEvents.observe(viewLifecycleOwner) { option ->
            when (option) {
                // Performs the same reset as the buttons, but it starts OnboardingActivity before
                // finishing instead of only closing.
                FaceScanLimitReachedViewModel.NavigationTarget.CloseTarget -> {
                    viewModel.journeyRepository.clearSessionData()

                    viewModel.txmaApi.resetAppData()
                    viewModel.logger.log(viewModel.logTag, "Successfully reset app data.")

                    // Send the analytics event
                    val analyticsEvent = AnalyticsEvent.fromEvent("unable_to_confirm_identity", binding!!.dadAdditionalInfo.text.toString(), "")
                    analyticsLogger.logEvent(analyticsEvent, permissionConditions)

                    startActivity(Intent(requireContext(), OnboardingActivity::class.java))
                    activity?.finish()
                }

                FaceScanLimitReachedViewModel.NavigationTarget.RetryTarget -> {
                    // The dialog is shown only when none is already showing, which avoids stacking
                    // a second copy on repeated retries.
                    val isDialogAlreadyShown = VisibilityDialogUtils.isDialogShowing(childFragmentManager)
                    if (!isDialogAlreadyShown) awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")

                    if (!awaitingConfirmationDialog.isVisible) {
                        // retryFlow is launched in the view model's scope rather than the view's,
                        // and only when the dialog is not visible at this moment.
                        viewModel.viewModelScope.launch {
                            retryFlow(viewModel)
                        }
                    }
                }
            }
        }

        viewModel.navigationState.observe(viewLifecycleOwner) { garsavexStatus ->
            when (garsavexStatus) {
                GarsavexStatus.APPROVED, GarsavexStatus.RESUBMISSION_REQUESTED -> logger.log("FaceScannerLimitReachedFragment", "Garsavex Status: $garsavexStatus")
                // Error statuses trigger finishJourney(false), whose result flows back through
                // finishJourneyResult. Approved and resubmission statuses are only logged, and any
                // other value, including null, is logged as null.
                GarsavexStatus.USER_ERROR, GarsavexStatus.ERROR -> viewModel.finishJourney(false)
                else -> logger.log(_tag, "Provided Garsavex status is null!")
            }
        }

        // The primary button is made visible only in the MOBILE_APP_MOBILE journey, and its label
        // becomes the analytics event text.
        binding!!.primaryButton.setOnClickListener {
            viewModel.journeyRepository.clearSessionData()

            viewModel.txmaApi.resetAppData()
            viewModel.logger.log(viewModel.logTag, "Successfully reset app data.")

            // Send the analytics event
            val analyticsEvent = AnalyticsEvent.fromEvent("unable_to_confirm_identity", binding?.primaryButton?.text.toString(), "")
            analyticsLogger.logEvent(analyticsEvent, permissionConditions)

            requireActivity().finish()
        }

        // Visible only in the PC_APP_MOBILE journey. It logs its full CTA text, which carries the
        // coloured span, as the event label.
        binding!!.dadAdditionalInfo.setOnClickListener {
            viewModel.journeyRepository.clearSessionData()

            viewModel.txmaApi.resetAppData()
            viewModel.logger.log(viewModel.logTag, "Successfully reset app data.")

            // Send the analytics event
            val analyticsEvent = AnalyticsEvent.fromEvent("unable_to_confirm_identity", binding?.dadAdditionalInfo?.text.toString(), "")
            analyticsLogger.logEvent(analyticsEvent, permissionConditions)

            requireActivity().finish()
        }
    }

    /**
     * Called from the offline dialog's retry option. It resets journeyFinished to false, then
     * requests finishJourney(true) again, with the outcome returning through finishJourneyResult.
     */
    private val retryAction: () -> Unit = {
        viewModel.journeyFinished = false
        viewModel.finishJourney(true)
    }

    /**
     * A no-op used as the offline dialog's non-retry action.
     */
    private object EmptyCallback : () -> Unit {
        override fun invoke() { }
    }

    companion object {
        /**
         * Built once per class. The two screen events share a screen name and differ only in the
         * screen view name, where the _DAD variant is used for PC_APP_MOBILE.
         */
        private val maxRetriesAnalyticsEvent =
            AnalyticsEvent.fromScreen("FaceScannerLimitReachedFragment", "DL_ANR_VNDERROR_CNFRMIDEN")
        private val outOfRetriesAnalyticsEvent =
            AnalyticsEvent.fromScreen("FaceScannerLimitReachedFragment", "DL_ANR_VNDERROR_CNFRMIDEN_DAD")
    }
}
