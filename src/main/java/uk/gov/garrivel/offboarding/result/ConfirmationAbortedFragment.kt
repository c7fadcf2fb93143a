/*
 * Shows the screen displayed when confirmation was aborted and logs its screen view each time the
 * view is created. The secondary button opens the confirm-identity-another-way options. The
 * primary button first stores a web URL navigation model in the shared WebUrlViewModel and then
 * navigates to the start-afresh web URL destination. The binding is assigned in onCreateView, and
 * onViewCreated relies on that having already happened.
 */
package uk.gov.garrivel.offboarding.result

import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import bindings.FragmentConfirmationAbortedBinding
import dagger.hilt.android.AndroidEntryPoint
import extensions.getStringResource
import javax.inject.Inject
import permissions.PermissionConditions
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel

@AndroidEntryPoint
class ConfirmationAbortedFragment : BaseFragment() {


    /**
     * Assigned in onCreateView; the !! uses in onViewCreated depend on that order.
     */
    private var binding: FragmentConfirmationAbortedBinding? = null

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is ignored; this fragment inflates its own layout with
        // attachToRoot false, because the fragment manager attaches the returned view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentConfirmationAbortedBinding.bind(
            inflater.inflate(
                R.layout.fragment_confirmation_aborted,
                container,
                false
            )
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged in onViewCreated rather than onCreate, so it fires again whenever the view is
        // recreated, for example on returning from the back stack.
        analyticsLogger.logEvent(permissionConditions, ABORTED_SCREEN_EVENT)

        // Builds the navigation model from the current context at click time.
        binding!!.secondaryButton.setOnClickListener {
            findNavController().navigate(
                ConfirmationAbortedFragmentDirections.toConfirmIdentityAnotherWayOptions(
                    ConfirmIdentityAnotherWayNavModel.fromContext(requireContext(), "")
                )
            )
        }

        // Stores the restart event, "self_help" suffix and error flag in webUrlViewModel before
        // the navigate call below. The event reuses the screen's "DL_ANR_VNDRERROR_RESTART" id
        // together with the restart button label.
        binding!!.primaryButton.setOnClickListener {
            webUrlViewModel.setWebUrlNavModel(
                context = requireContext(),
                event = AnalyticsEvent.forScreenButton(
                    "ConfirmationAbortedFragment",
                    "DL_ANR_VNDRERROR_RESTART",
                    resources.getStringResource(requireContext(), R.string.restartButton)
                ),
                eventLabelSuffix = "self_help",
                addEventLabelSuffixToError = true
            )
            findNavController().navigate(
                ConfirmationAbortedFragmentDirections.toWebUrlStartAfresh()
            )
        }
    }

    companion object {

        /**
         * Screen-view event that shares its id with the restart button event built in
         * onViewCreated.
         */
        val ABORTED_SCREEN_EVENT: AnalyticsEvent = AnalyticsEvent.forScreen(
            "ConfirmationAbortedFragment",
            "DL_ANR_VNDRERROR_RESTART"
        )
    }
}
