/*
 * Shows the unsupported-document error screen for the document type passed in the navigation
 * arguments. A page-view analytics event is logged on every resume. Options from the view model's
 * navigationState go to navigate, which logs a button analytics event and picks directions:
 * confirm-another-way opens the confirm identity dialog, and retake returns to the sync action for
 * the document type. After each option the SingleLiveEvent is replaced and observed again, so a
 * handled option is not repeated.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs

import analytics.AnalyticsEvent

import base.BaseFragment

import bindings.FragmentUnsupportedDocumentTypeErrorBinding

import dagger.hilt.android.AndroidEntryPoint

import errors.ConfirmAnotherWayOption
import errors.ErrorUnsupportedDocumentTypeFragmentArgs
import errors.RetakeOption

import helpers.getErrorPrefix
import helpers.getErrorString

import javax.inject.Inject

import livedata.SingleLiveEvent

import navigation.NavigationCompanion

import options.JourneyOption
import options.JourneyOptionHandler

import params.EventActionAnalyticsParams
import params.PageViewAnalyticsParams
import params.RequiredAnalyticsParams

import permissions.PermissionConditions

import routing.navigateTo

import tracking.AnalyticsLogger

import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@AndroidEntryPoint
class ErrorUnsupportedDocumentTypeFragment : BaseFragment(), JourneyOptionHandler {

    companion object

    /**
     * Valid only between onCreateView and onDestroyView; the binding!! calls depend on that.
     */
    private var binding: FragmentUnsupportedDocumentTypeErrorBinding? = null

    private val viewModel: ErrorUnsupportedDocumentTypeViewModel by viewModels()

    private val navArgs: ErrorUnsupportedDocumentTypeFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView from the navigation arguments; onResume and navigate read it, so
     * both must run after onCreateView.
     */
    lateinit var requiredParameters: RequiredAnalyticsParams

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        requiredParameters = RequiredAnalyticsParams(documentType = navArgs.documentType)
        binding = FragmentUnsupportedDocumentTypeErrorBinding.inflate(
            inflater,
            container,
            false
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // This sits in onResume, so a page view is logged every time the screen returns to the
        // foreground, not just once.
        val mainContent = resources.getErrorString(requireContext(), R.string.unsupportedChipErrorTitle)
        val pageViewAnalyticsParams = AnalyticsEvent.of(
            PageViewAnalyticsParams(
                pageName = ErrorUnsupportedDocumentTypeFragment::class.java.simpleName,
                pageComponent = "ERROR_SCREEN",
                mainContent = mainContent,
            ),
            requiredParameters,
        )

        analyticsLogger.logEvent(permissionConditions, pageViewAnalyticsParams)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives the layout the view model, which it uses to raise options on navigationState.
        binding!!.setViewModel(viewModel)

        viewModel.navigationState.observe(viewLifecycleOwner) { option -> navigate(option) }
    }

    override fun navigate(option: JourneyOption) {
        val isConfirmAnotherWay = option == ConfirmAnotherWayOption

        // Each branch returns an optional analytics event and optional directions. Any option
        // other than the two handled yields (null, null): nothing is logged or navigated, but the
        // observer is still reset.
        val event: Pair<AnalyticsEvent?, NavDirections?> = if (isConfirmAnotherWay) {
            val buttonText = resources.getErrorString(requireContext(), R.string.confirmAnotherWayPrimaryButton)
            val analyticsEvent = AnalyticsEvent.of(
                EventActionAnalyticsParams(
                    buttonText = buttonText,
                    pageComponent = "ERROR_SCREEN",
                ),
                requiredParameters,
            )
            // The screen key is built from the lowercased document type; for example, a type whose
            // toString is BRP gives "brp_unsupported_chip_error". The same key is used for the
            // error prefix.
            val model = webUrlViewModel.updateAndGetDataPrivacyUrl(
                requireContext(),
                "ERROR_SCREEN_IDEN",
                "${navArgs.documentType.toString().lowercase()}_unsupported_chip_error",
                true,
            )
            val errorPrefix = requireContext().getErrorPrefix(
                "${navArgs.documentType.toString().lowercase()}_unsupported_chip_error"
            )
            Pair(analyticsEvent, NavigationCompanion.actionToConfirmIdentityAnotherWay(model, errorPrefix))
        } else if (option == RetakeOption) {
            val buttonText = resources.getErrorString(requireContext(), R.string.retakeButton)
            // Unlike the confirm path, retake is logged as a form submission with actionType
            // "submit form".
            val analyticsEvent = AnalyticsEvent.formSubmission(
                EventActionAnalyticsParams(
                    buttonText = buttonText,
                    pageComponent = "ERROR_SCREEN",
                    actionType = "submit form",
                ),
                requiredParameters,
            )
            // Only BRP goes to the BRP sync action; every other document type goes to the passport
            // one.
            val directions = if (navArgs.documentType == DocumentType.BRP) {
                ActionOnlyNavDirections(R.id.syncSdkSessionToBrpJourney)
            } else {
                ActionOnlyNavDirections(R.id.syncSdkSessionToPassportJourney)
            }
            Pair(analyticsEvent, directions)
        } else {
            Pair(null, null)
        }

        val (eventMetadata, navDirections) = event

        // The analytics event is logged before navigating, and only if the branch produced one.
        eventMetadata?.let { analyticsLogger.logEvent(permissionConditions, it) }

        navDirections?.let { navigateTo(it) }

        // Swapping in a new SingleLiveEvent and observing it again means the option just handled
        // cannot reach navigate a second time.
        viewModel.navigationState.removeObservers(viewLifecycleOwner)
        viewModel.navigationState = SingleLiveEvent()
        viewModel.navigationState.observe(viewLifecycleOwner) { next -> navigate(next) }
    }
}
