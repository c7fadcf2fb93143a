/*
 * Shows a screen offering to confirm identity another way, logs a screen view, and then reacts to
 * actions that the view model publishes on its state LiveData. Every emission first dismisses the
 * awaiting-confirmation dialog. Loaded shows it again, Abort goes to the offline error dialog, and
 * Back reopens the another-way dialog with the same model. Retry hands off to an external viewer
 * and finishes the activity. The binding exists only between onCreateView and onDestroyView, and
 * the observer is tied to the view lifecycle to match it.
 */
package uk.gov.garrivel.utils.dialogs.confirmation

import ae.dismissIfShowing
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dm.AnotherWayNavigation
import ih.ConfirmIdentityAnotherWayBinding
import hm.BaseFragment
import hm.ConfirmIdentityAnotherWayFragmentArgs
import javax.inject.Inject
import jm.AwaitingConfirmationDialog
import lm.AwaitingDialogHelper
import tg.AnalyticsLogger
import qm.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.AnalyticsEvent

class ConfirmIdentityAnotherWayFragment : BaseFragment(), AnotherWayNavigation {

    companion object {

        private val analyticsScreen = AnalyticsEvent.create(
            screenName = "ConfirmIdentityAnotherWay",
            externalLink = "A2W_ANR_SELECTOTHERWAY2MMD"
        )
    }

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val navArgs: ConfirmIdentityAnotherWayFragmentArgs by navArgs()

    private val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()
    /**
     * Held only while the view exists, so the !! uses in onViewCreated and the observer rely on
     * running inside that window.
     */
    private var binding: ConfirmIdentityAnotherWayBinding? = null

    override fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * A single dialog instance lives as long as the fragment and is reused across every state
     * emission.
     */
    private val awaitingDialog = AwaitingConfirmationDialog()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_confirm_identity_another_way,
            container,
            false
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no reference to views that are being destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsLogger.logEvent(analyticsScreen, permissionConditions)
        binding!!.apply {
            viewModel = this@ConfirmIdentityAnotherWayFragment.viewModel
            // Lets the layout's binding expressions observe LiveData on the view model and stop
            // with the view.
            lifecycleOwner = viewLifecycleOwner
            titleView.text = getString(
                R.string.confirmIdentityAnotherWayTitle,
                getString(R.string.app_name)
            )
            subtitleView.text = getString(
                R.string.leaveTheAppitleSubtitle,
                getString(R.string.app_name)
            )
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // Dismissing up front means any action clears a visible waiting dialog; only Loaded
            // puts it back.
            awaitingDialog.dismissIfShowing()
            // A null emission throws here, because the when needs a non-null action.
            when (it!!) {
                // Continue needs nothing beyond the dismissal above.
                ConfirmIdentityAnotherWayViewModel.Action.Continue -> {
                }
                ConfirmIdentityAnotherWayViewModel.Action.Abort -> {
                    findNavController().navigate(
                        ActionOnlyNavDirections(R.id.action_confirmIdentityAnotherWayFragment_to_offlineErrorDialog)
                    )
                }
                ConfirmIdentityAnotherWayViewModel.Action.Loaded -> {
                    // The show is skipped whenever AwaitingDialogHelper.isShowing reports true for
                    // the child fragment manager, so repeated Loaded emissions do not add the
                    // dialog again.
                    if (!AwaitingDialogHelper.isShowing(childFragmentManager)){
                        awaitingDialog.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                    }
                }
                ConfirmIdentityAnotherWayViewModel.Action.Back -> {
                    findNavController().navigate(
                        ConfirmIdentityAnotherWayFragmentDirections.actionToConfirmIdentityAnotherWayDialog(
                            navArgs.model
                        )
                    )
                }
                ConfirmIdentityAnotherWayViewModel.Action.Retry -> {
                    val screenName = navArgs.model.screenName

                    // The handback URI is built from the screen name passed in through the
                    // navigation arguments.
                    val url = viewModel.handback.buildUri(screenName)

                    // Logs the hand-off with the section as folder, the body text as name and the
                    // built URI as url.
                    analyticsLogger.logEvent(
                        AnalyticsEvent.createFor(
                            folder = navArgs.model.section,
                            name = binding!!.bodyView.text.toString(),
                            url = url.toString()
                        ),
                        permissionConditions
                    )

                    Intent(Intent.ACTION_VIEW).setData(url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).let{
                        startActivity(it)
                    }

                    // Closes the hosting activity once the external view has been started.
                    activity?.finish()
                }
            }
        }
    }
}
