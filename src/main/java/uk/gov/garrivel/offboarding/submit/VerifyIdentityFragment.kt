/*
 * Shows the submit-information screen, logs a screen-view analytics event and, on first display,
 * either starts status polling on the nav-graph-scoped view model or, when the SUBMIT_RESULT
 * feature is off, goes straight to a results screen. The result and status LiveData observers both
 * navigate to the destination that chooseResultsAction picks from the session's result type. The
 * network-error and offline dialogs report button presses as fragment results, which are routed to
 * NetworkButtonHandler instances built in onCreate, so onCreate must run before onCreateView. A
 * saved flag keeps the submission from repeating after the fragment is recreated.
 */
package uk.gov.garrivel.offboarding.submit

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import databinding.FragmentSubmitInformationBinding
import events.AnalyticsEvent
import features.FeatureFlags
import flags.Feature
import handlers.DefaultSecondaryHandler
import kotlinx.coroutines.launch
import parameters.DocumentTypeParameter
import parameters.ScreenParameter
import permissions.PermissionConditions
import strings.StringResolver
import submit.NetworkButtonHandler
import submit.VerifyIdentityFragmentArgs
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.ui.presentation.errors.ErrorScreenOption
import uk.gov.garrivel.ui.presentation.errors.OfflineErrorDialogListener
import javax.inject.Inject

class VerifyIdentityFragment : BaseFragment(28) {

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null assertions on it hold only
     * while the view exists.
     */
    private var binding: FragmentSubmitInformationBinding? = null

    private lateinit var offlineErrorDialogListener: OfflineErrorDialogListener

    private lateinit var networkPrimaryButtonHandler: NetworkButtonHandler
    private lateinit var networkErrorSecondaryHandler: NetworkButtonHandler
    /**
     * Starts false on a new instance, is written to the saved state and is merged back in
     * onViewCreated; once it is true, the submit block is skipped.
     */
    private var resultsAlreadySubmitted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both handlers must exist before onCreateView reads them into the result listeners, or
        // the lateinit access there throws.
        networkPrimaryButtonHandler = NetworkButtonHandler(this, 0)
        networkErrorSecondaryHandler = NetworkButtonHandler(this, 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_submit_information, container, false)

        // The offline listener pairs the primary network handler with the shared default secondary
        // handler, while the recoverable network-error listener below uses
        // networkErrorSecondaryHandler as its secondary.
        val offlineErrorDialogListener = ErrorScreenOption.createButtonResultListener(
            networkPrimaryButtonHandler,
            DefaultSecondaryHandler.INSTANCE,
        )

        this.offlineErrorDialogListener = offlineErrorDialogListener

        // A dialog must publish its result under exactly these request keys for these handlers to
        // run.
        setFragmentResultListener(
            "ErrorNetworkRecoverableDialog.buttonResult",
            ErrorScreenOption.createButtonResultListener(networkPrimaryButtonHandler, networkErrorSecondaryHandler),
        )
        setFragmentResultListener(
            "ErrorOfflineDialog.buttonResult",
            offlineErrorDialogListener
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        // The binding is dropped before super so the fragment does not hold the view hierarchy
        // after the view is destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(RESULTS_ALREADY_SUBMITTED, resultsAlreadySubmitted)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Giving the binding the view model and the view's lifecycle owner lets the layout's bound
        // expressions follow the LiveData only while the view is alive.
        binding!!.apply {
            this@apply.viewModel = this@VerifyIdentityFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        // The event carries the screen name, an event tag, the resolved content string and the
        // session's document type.
        analyticsLogger.log(
            permissionConditions,
            AnalyticsEvent.fromParameters(
                ScreenParameter(
                    "VerifyIdentityFragment",
                    "GARSAVEX_LOADSCREEN",
                    StringResolver.resolve(resources, requireContext(), R.string.verifyIdentitySubmitContent),
                ),
                DocumentTypeParameter(viewModel.documentType),
            ),
        )

        // observe the result
        viewModel.result.observe(viewLifecycleOwner) {
            // Every emission navigates, and both observers compute the same destination from the
            // result type.
            findNavController().navigate(chooseResultsAction(this))
        }

        // observe the status
        viewModel.status.observe(viewLifecycleOwner) {
            findNavController().navigate(chooseResultsAction(this))
        }

        // set the label string
        viewModel.mutableContent.value = resources.getString(R.string.verifyIdentitySubmitContent)

        // If there is no saved state, the flag keeps its current value.
        resultsAlreadySubmitted = resultsAlreadySubmitted || savedInstanceState?.getBoolean(RESULTS_ALREADY_SUBMITTED) == true

        // submit only if not already done before the state was restored
        if (!resultsAlreadySubmitted) {
            if (featureFlags.isEnabled(Feature.SUBMIT_RESULT)) {
                // Capturing the view model in a local val means the coroutine holds the view model
                // rather than the fragment. Because it runs in viewModelScope, polling survives
                // view recreation until the view model is cleared.
                val viewModel = this.viewModel
                viewModel.viewModelScope.launch { viewModel.pollVerificationStatus() }
            } else {
                // With the feature off, nothing is polled and navigation is launched in the
                // fragment's own lifecycle scope.
                lifecycleScope.launch {
                    findNavController().navigate(chooseResultsAction(this@VerifyIdentityFragment))
                }
            }
            // This is set on both branches. Example: on first creation the saved state is null, so
            // the flag is false and the block runs; after a rotation the restored true skips both
            // polling and navigation.
            resultsAlreadySubmitted = true
        }
    }

    /**
     * Scoped to the verifyIdentity navigation graph, so the instance is shared with that graph's
     * other destinations and outlives this fragment.
     */
    val viewModel: VerifyIdentityViewModel by hiltNavGraphViewModels(R.id.verifyIdentity)

    private val navArgs: VerifyIdentityFragmentArgs by navArgs()

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    companion object {
        private const val RESULTS_ALREADY_SUBMITTED = "RESULTS_ALREADY_SUBMITTED"

        @JvmStatic
        fun chooseResultsAction(fragment: VerifyIdentityFragment): ActionOnlyNavDirections {
            // The choice follows the result type's ordinal: 0 leads to the Dad results screen, 1
            // or 2 to the Mam results screen, and any other ordinal throws
            // NoWhenBranchMatchedException.
            return when (fragment.viewModel.args.resultType.get().ordinal) {
                0 -> ActionOnlyNavDirections(R.id.action_verifyIdentity_to_offboardingResultsAreReadyDadFragment)
                1, 2 -> ActionOnlyNavDirections(R.id.action_verifyIdentity_to_offboardingResultsAreReadyMamFragment)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
