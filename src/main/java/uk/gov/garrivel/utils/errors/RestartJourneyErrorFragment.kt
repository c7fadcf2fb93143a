/*
 * Shows an error screen whose title, message, code and optional image come from navigation
 * arguments and are pushed into an ErrorViewModel that the bound layout reads. When ErrorViewModel
 * emits an exit mode, the fragment first aborts the journey through RestartJourneyErrorViewModel,
 * then hands back to the redirect, finishes the activity, or does nothing. A page-view analytics
 * event is logged once the view is set up.
 */
package uk.gov.garrivel.utils.errors

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import common.supportMessageFor
import dagger.hilt.android.AndroidEntryPoint
import databinding.RestartJourneyErrorFragmentBinding
import errorpage.ErrorViewModel
import errorpage.ExitMode
import errorpage.RestartJourneyErrorFragmentArgs
import extensions.getViewClassName
import flags.FeatureFlags
import javax.inject.Inject
import permissions.PermissionConditions
import tracking.AnalyticsLogger
import uk.gov.garrivel.analytics.AnalyticsEvent

@AndroidEntryPoint
internal class RestartJourneyErrorFragment : Fragment() {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val args: RestartJourneyErrorFragmentArgs by navArgs()

    private val viewModel: RestartJourneyErrorViewModel by viewModels()

    private val errorViewModel: ErrorViewModel by viewModels()

    /**
     * Set only between onCreateView and onDestroyView; clearing it stops the fragment holding a
     * destroyed view hierarchy.
     */
    private var binding: RestartJourneyErrorFragmentBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = RestartJourneyErrorFragmentBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! depends on onCreateView having already set binding; the lifecycle owner lets the
        // layout's data bindings update only while this view is alive.
        binding!!.run {
            setViewModel(errorViewModel)
            lifecycleOwner = viewLifecycleOwner
            // Without this movement method, links in the listItems text would not respond to taps.
            listItems.movementMethod = LinkMovementMethod.getInstance()
        }

        errorViewModel.run {
            setTitle(args.errorTitle)
            setMessage(args.errorMessage)
            setCode(args.errorCode)

            // An id of 0 means no image was passed, so the image stays unset.
            if (args.imageId != 0) {
                // A null context means the fragment is detached, so the image step is skipped.
                context?.let {
                    // Resolves the drawable for the given resource id
                    g.a_2.a(it, args.imageId)?.let { drawable ->
                        image.j(drawable)
                    }
                }
            }
        }

        // The abort call runs for every emitted mode, including NONE and NULL, before the branch
        // picks the exit action.
        errorViewModel.exitMode.observe(viewLifecycleOwner) {
            viewModel.abortJourneyApiCallUseCase.run()
            when (it) {
                ExitMode.HANDBACK -> viewModel.handback.run(redirectUrl = args.redirect)
                ExitMode.EXIT -> requireActivity().finish()
                ExitMode.NONE, ExitMode.NULL -> { /* No action needed */
                }
            }
        }

        binding!!.continueButton.run {
            // The same code string also selects the support message on the next line.
            errorCode = "restart_journey_error"
            message = supportMessageFor("restart_journey_error")
            setupButtons(
                    featureFlags
            )
        }

        // The page title is fixed and does not depend on args.errorTitle.
        analyticsLogger.logEvent(
                AnalyticsEvent.pageView(page = this@RestartJourneyErrorFragment
                        .getViewClassName(), pageTitle = "Error: Orphaned Users"),
                permissionConditions
        )
    }

    companion object
}
