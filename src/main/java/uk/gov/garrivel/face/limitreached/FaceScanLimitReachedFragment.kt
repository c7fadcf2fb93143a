/*
 * Shows the screen for when retries have run out and handles the two ways forward from it.
 * onViewCreated reads the retry counter status from the view model's session manager and sets up
 * one of two layouts, logging a matching analytics event; only the first layout also starts a
 * handover session from the navigation arguments. Dialog, session-manager and error events from
 * the view model go to FaceScanLimitReachedObserver, and both clickable views go to
 * FaceScanLimitReachedClickListener, each told apart by an index. The offline dialog listener is
 * built in onCreateView, registered in onResume and cleared in onDestroyView, always under the
 * same result key.
 */
package uk.gov.garrivel.face.limitreached

import analytics.AnalyticsEvent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bindings.FragmentFaceScanLimitReachedBinding
import callbacks.OptionCallback
import confirmation.AwaitingConfirmationDialogFragment
import errorconfig.OfflineDialogSettings
import facelimit.AwaitConfirmationBlock
import facelimit.ConfirmAnotherWay
import facelimit.FaceScanLimitReachedClickListener
import facelimit.FaceScanLimitReachedFragmentArgs
import facelimit.FaceScanLimitReachedObserver
import facelimit.ResetApp
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import logging.Logger
import navigation.ConfirmIdentityAnotherWayAction
import navmodels.createConfirmationAbortedNavModel
import observers.EventObserver
import permissions.PermissionConditions
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.OnboardingActivity
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption
import uk.gov.garrivel.ui.presentation.errors.OfflineErrorDialogListener
import utils.isDialogShowing
import utils.navigateTo

class FaceScanLimitReachedFragment :
    BaseFragment(22), JourneyOptionHandler {

    private val tag: String = "FaceScanLimitReachedFragment"
    /**
     * Despite its name this holds the navigation arguments; its handover session id and URL feed
     * startHandoverSession.
     */
    private val sharedViewModel: FaceScanLimitReachedFragmentArgs by navArgs()
    private val viewModel: FaceScanLimitReachedViewModel by viewModels()
    private val webUrlViewModel: WebUrlViewModel by viewModels()
    /**
     * Created once per fragment instance and reused, so onActionSelected checks whether a dialog
     * is already showing before calling show again.
     */
    private val awaitingConfirmationDialog = AwaitingConfirmationDialogFragment()
    private val offlineErrorHandler = OptionCallback(10, this)

    /**
     * Nullable so onDestroyView can drop the view tree; it is non-null only between onCreateView
     * and onDestroyView, which every binding!! here relies on.
     */
    private var binding: FragmentFaceScanLimitReachedBinding? = null
    private lateinit var offlineErrorDialogListener: OfflineErrorDialogListener

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    companion object {
        private val unableToConfirmIdentityEvent = AnalyticsEvent.forScreen(
            "FaceScannerLimitReachedFragment",
            "DL_ANR_VNDERROR_CNFRMIDEN"
        )

        private val unableToConfirmIdentityDadEvent = AnalyticsEvent.forScreen(
            "FaceScannerLimitReachedFragment",
            "DL_ANR_VNDERROR_CNFRMIDEN_DAD"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentFaceScanLimitReachedBinding.inflate(
            inflater, container, false
        )

        // Ties binding updates to the view lifecycle rather than the fragment's, so they stop when
        // the view is destroyed.
        binding!!.lifecycleOwner = viewLifecycleOwner
        // Built here from offlineErrorHandler; it must exist before onResume registers it, which
        // the lifecycle order of onCreateView before onResume ensures for this lateinit field.
        offlineErrorDialogListener =
            ErrorScreenOption.createOfflineDialogListener(
                offlineErrorHandler,
                OfflineDialogSettings.DEFAULT
            )
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Removes the listener added in onResume, using the same key, so results are not delivered
        // while the fragment has no view.
        clearFragmentResultListener("ErrorOfflineDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume; a new registration under the same key replaces the previous
        // one, so repeated resumes do not stack listeners.
        setFragmentResultListener(
            "ErrorOfflineDialog.buttonResult",
            offlineErrorDialogListener
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The screen content depends on the current retry status
        viewModel.run {
            // Branches on the enum position rather than the constant, so reordering the status
            // enum changes which layout appears; any ordinal other than 0 or 1 leaves the layout
            // as inflated and logs nothing.
            when (sessionManager.retryCounter.status().ordinal) {
                0 -> {
                    binding!!.run {
                        primaryButton.visibility = View.GONE
                        dadAdditionalInfo.visibility = View.VISIBLE
                        appName.text = getString(R.string.outOfRetriesSubtitle)
                        analyticsLogger.log(permissionConditions, unableToConfirmIdentityDadEvent)
                        // Passing true as the last argument sets forceNewSession; the session id
                        // and URL come from the navigation arguments.
                        viewModel.startHandoverSession(
                            sharedViewModel.handoverSessionId,
                            sharedViewModel.handoverSessionUrl,
                            true
                        )
                        // Both strings are formatted with the same app name, so the shorter one
                        // can be found inside the full call-to-action text.
                        val spannable = getString(
                            R.string.confirmIdentityAnotherWayCtaDad,
                            getString(R.string.appName)
                        )

                        val text = getString(
                            R.string.confirmIdentityAnotherWayCtaDadSubstring,
                            getString(R.string.appName)
                        )

                        // Position of the substring within the full text; the colour span starts
                        // here and runs for the substring's length, e.g. a 12-character substring
                        // at index 30 covers 30 up to 42 exclusive.
                        val startIndex = spannable.indexOf(text)

                        // Resolves the theme attribute into a TypedValue; with resolveRefs set to
                        // true its data field holds the colour value the span uses.
                        val vibrantColor = TypedValue()
                        requireContext().theme.resolveAttribute(
                            R.attr.textColourSecondaryButton,
                            vibrantColor,
                            true
                        )

                        // Colours the call-to-action part of the text
                        val spannableString = SpannableString(spannable)
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
                        // inserted at either edge of the span.
                        spannableString.setSpan(
                            ForegroundColorSpan(vibrantColor.data),
                            startIndex,
                            startIndex + text.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        dadAdditionalInfo.text = spannableString
                    }
                }

                // Mirror of the first branch: the button is shown instead of the extra text, with
                // a different title and analytics event, and no handover session is started.
                1 -> {
                    binding!!.run {
                        dadAdditionalInfo.visibility = View.GONE
                        primaryButton.visibility = View.VISIBLE
                        appName.text = getString(R.string.maxRetriesTitle)
                        analyticsLogger.log(permissionConditions, unableToConfirmIdentityEvent)
                    }
                }

                else -> {}
            }
        }

        // Each observer gets this fragment and a distinct index, 0 to 2, which is all that
        // separates the handlers of the three event streams here.
        viewModel.dialogEvents.observe(
            viewLifecycleOwner,
            EventObserver(3, FaceScanLimitReachedObserver(this, 0))
        )

        viewModel.sessionManagerEvents.observe(
            viewLifecycleOwner,
            EventObserver(3, FaceScanLimitReachedObserver(this, 1))
        )

        viewModel.errors.observe(
            viewLifecycleOwner,
            EventObserver(3, FaceScanLimitReachedObserver(this, 2))
        )

        // Indices 0 and 1 tell the button and the extra text apart within the shared click
        // listener class.
        binding!!.primaryButton.setOnClickListener(FaceScanLimitReachedClickListener(this, 0))

        binding!!.dadAdditionalInfo.setOnClickListener(FaceScanLimitReachedClickListener(this, 1))
    }

    /**
     * Only ResetApp and ConfirmAnotherWay are handled; any other option is ignored.
     */
    override fun onActionSelected(option: JourneyOption) {
        if (option == ResetApp) {
            viewModel.run {
                // Clears the session store and the txma data before the next activity starts; the
                // logged interaction label is the extra text currently on screen.
                sessionManager.store.clear()
                txmaApi.clear()
                logger.info(tag, "Successfully reset app data.")
                analyticsLogger.log(permissionConditions,
                    AnalyticsEvent.forInteraction(
                        "unable_to_confirm_identity",
                        binding!!.dadAdditionalInfo.text.toString(),
                        ""
                    ))
            }

            // If no activity matches, the failure is logged and the current activity is still
            // finished below.
            val intent = Intent(requireContext(), OnboardingActivity::class.java)
            try {
                startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                logger.error(tag, "Couldn't navigate to the Onboarding Activity!", exception)
            }
            // Finishes the host activity after starting onboarding; the safe call covers a
            // fragment no longer attached to an activity.
            activity?.finish()

        } else if (option == ConfirmAnotherWay) {
            // Driving licence documents navigate to the confirm-another-way destination; every
            // other document type shows the waiting dialog and runs AwaitConfirmationBlock.
            if (viewModel.reader.documentType == DocumentType.DRIVING_LICENCE) {
                navigateTo(
                    this,
                    ConfirmIdentityAnotherWayAction(
                        ConfirmIdentityAnotherWayNavModel.create(
                            webUrlViewModel,
                            requireContext(),
                            "DL_ANR_VNDERROR_CNFRMIDEN_IDEN",
                            "unable_to_confirm_identity",
                            true
                        ),
                        createConfirmationAbortedNavModel(
                            requireContext(),
                            "unable_to_confirm_identity"
                        )
                    )
                )

                // Swaps in a fresh event holder; the observer registered in onViewCreated stays on
                // the old instance, so later session events are not delivered to this fragment.
                viewModel.sessionManagerEvents = SingleLiveEvent()
            } else {
                // isDialogShowing checks the child fragment manager, guarding against showing the
                // same dialog instance twice.
                if (!isDialogShowing(childFragmentManager)) {
                    awaitingConfirmationDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }

                // The confirmation wait runs in the view model's scope, so it is tied to the view
                // model rather than to this fragment's view.
                if (!awaitingConfirmationDialog.isVisible) {
                    viewModel.viewModelScope.launch(block = AwaitConfirmationBlock(viewModel))
                }
            }
        }
    }
}
