/*
 * Shows a generic error screen offering two choices, try again or confirm identity another way,
 * and logs analytics for the screen and for each button. Hilt injects the logger and permission
 * conditions. onViewCreated builds the analytics parameters from the session document type, binds
 * the view model and routes its event LiveData into onOptionSelected. onResume logs the screen
 * view with the journey id and error category from the navigation arguments, so it depends on
 * onViewCreated having set those parameters first, which the fragment lifecycle ensures.
 * Confirm-another-way picks a screen name by document type and navigates with a URL obtained from
 * WebUrlViewModel.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentGenericErrorBinding
import errors.GenericErrorFragmentArgs
import errors.GenericErrorOption
import events.AnalyticsEvent
import events.EventLiveData
import extensions.navigateSafely
import javax.inject.Inject
import logging.AnalyticsLogger
import navigation.ConfirmAnotherWayDirections
import options.Option
import options.OptionClickListener
import parameters.ButtonClickParameters
import parameters.ErrorParameters
import parameters.RequiredAnalyticsParameters
import parameters.ScreenViewParameters
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import utils.createAbortedNavModel
import utils.getAnalyticsString

@AndroidEntryPoint
class GenericErrorFragment : Fragment(), OptionClickListener {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Set in onViewCreated and read by onResume and onOptionSelected; reading it before the view
     * has been created throws UninitializedPropertyAccessException.
     */
    lateinit var requiredAnalyticsParameters: RequiredAnalyticsParameters

    private var _binding: FragmentGenericErrorBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the !! throws if the view is used
     * outside that window.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<GenericErrorViewModel>()
    private val navArgs by navArgs<GenericErrorFragmentArgs>()
    /**
     * These resource ids supply both the on-screen text and the analytics labels, so the logged
     * labels match what the user saw.
     */
    private val tryAgainButtonId = R.string.tryAgainButton
    private val confirmAnotherWayButtonId = R.string.confirmAnotherWayPrimaryButton
    private val somethingWentWrongTitleId = R.string.somethingWentWrongTitle

    private val webUrlViewModel by viewModels<WebUrlViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentGenericErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops holding the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so coming back to this screen reports another screen view.
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.screenView(
                ScreenViewParameters(
                    "GenericErrorFragment",
                    "ERROR_SCREEN",
                    resources.getAnalyticsString(requireContext(), somethingWentWrongTitleId),
                ),
                ErrorParameters(
                    navArgs.journeyId,
                    navArgs.errorCategory,
                ),
                requiredAnalyticsParameters
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The document type is read from syvaLiaSessionReader each time the view is created, so a
        // recreated view picks up any change.
        requiredAnalyticsParameters = RequiredAnalyticsParameters(viewModel.syvaLiaSessionReader.documentType)

        binding.apply {
            vm = viewModel
            lifecycleOwner = viewLifecycleOwner

            tryAgainButton.text = resources.getText(tryAgainButtonId)
            confirmAnotherWayButton.text = resources.getText(confirmAnotherWayButtonId)
            errorTitle.text = resources.getText(somethingWentWrongTitleId)
        }

        // Each value the view model posts is passed to onOptionSelected, but only while the view
        // lifecycle is active.
        viewModel.event.observe(viewLifecycleOwner, Observer(::onOptionSelected))
    }

    companion object {
        /**
         * For example, DocumentType.BRP maps to BRP_ANR_SOMETHINGWENTWRONG, and every other type,
         * including UNDEFINED, maps to the PP name.
         */
        const val NEW_BRP_SCREEN_NAME = "BRP_ANR_SOMETHINGWENTWRONG"
        const val NEW_PP_SCREEN_NAME = "PP_ANR_SOMETHINGWENTWRONG"

        // Screen name reported when confirming identity another way, per document type
        fun getScreenName(documentType: DocumentType): String =
            if (documentType == DocumentType.BRP) NEW_BRP_SCREEN_NAME else NEW_PP_SCREEN_NAME
    }


    /**
     * Both handled branches log a button click before navigating, using a label read from the same
     * resource as the button's text.
     */
    override fun onOptionSelected(option: Option) {
        when (option) {
            GenericErrorOption.CONFIRM_ANOTHER_WAY -> {
                analyticsLogger.log(
                    permissionConditions, AnalyticsEvent.buttonClick(
                        ButtonClickParameters(
                            resources.getAnalyticsString(
                                requireContext(),
                                confirmAnotherWayButtonId
                            ),
                            "ERROR_SCREEN"
                        ),
                        requiredAnalyticsParameters
                    )
                )

                val documentType = viewModel.syvaLiaSessionReader.documentType
                val screenName = getScreenName(documentType)

                // The action carries two nav models: the first holds the URL looked up for the
                // chosen screen name, the "generic_error" source and analytics enabled; the second
                // is the aborted route built for the same source.
                navigateSafely(
                    this@GenericErrorFragment,
                    ConfirmAnotherWayDirections.actionToConfirmAnotherWay(
                        ConfirmIdentityAnotherWayNavModel(
                            webUrlViewModel.getUrl(requireContext(), screenName),
                            "generic_error",
                            sendAnalytics = true
                        ),
                        createAbortedNavModel(requireContext(), "generic_error")
                    )
                )
            }

            GenericErrorOption.TRY_AGAIN -> {
                analyticsLogger.log(
                    permissionConditions, AnalyticsEvent.buttonClick(
                        ButtonClickParameters(
                            resources.getAnalyticsString(requireContext(), tryAgainButtonId),
                            "ERROR_SCREEN"
                        ),
                        requiredAnalyticsParameters
                    )
                )

                findNavController().k()
            }

            else -> {}
        }

        // Runs after every option, including ignored ones, and swaps a fresh EventLiveData onto
        // the view model.
        viewModel.event = EventLiveData()
    }
}
