/*
 * Shows an error screen whose title, body, button text and optional image come from navigation
 * arguments, and logs one screen view each time the view is created. The fragment fills
 * ErrorViewModel from the arguments and binds it to the layout. A button tap, surfaced through
 * buttonClicked, asks RestartJourneyErrorViewModel to check the document type. The analytics event
 * uses DocumentType.UNDEFINED rather than the session's type.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentErrorStartJourneyBinding
import errors.ErrorViewModel
import errors.RestartJourneyErrorFragmentArgs
import events.AnalyticsEvent
import javax.inject.Inject
import journey.JourneyNavigator
import logging.AnalyticsLogger
import parameters.RequiredAnalyticsParameters
import parameters.ScreenViewParameters
import permissions.PermissionConditions
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import utils.getAnalyticsString
import utils.getDrawableCompat

@AndroidEntryPoint
class RestartJourneyErrorFragment : Fragment() {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var journeyNavigator: JourneyNavigator

    private var _binding: FragmentErrorStartJourneyBinding? = null
    /**
     * Non-null only while the view exists; the !! throws if it is used after onDestroyView.
     */
    private val binding get() = _binding!!

    private val screenName = "RestartJourneyErrorFragment"
    private val navArguments by navArgs<RestartJourneyErrorFragmentArgs>()
    private val restartJourneyViewModel by viewModels<RestartJourneyErrorViewModel>()
    private val errorViewModel by viewModels<ErrorViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentErrorStartJourneyBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the binding does not outlive the view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.vm = errorViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // Lets links in the body text respond to taps.
        binding.bodyText.movementMethod = LinkMovementMethod.getInstance()
        // title and buttonContent are resource ids resolved here, while body is passed to the view
        // model as given.
        errorViewModel.setTitle(resources.getString(navArguments.title))
        errorViewModel.setBody(navArguments.body)
        errorViewModel.setButtonText(resources.getString(navArguments.buttonContent))
        // An image id of 0 means no image; the image is also skipped when the fragment has no
        // context or the drawable lookup returns null.
        if (navArguments.image != 0) {
            context?.getDrawableCompat(navArguments.image)?.let {
                errorViewModel.image.j(it)
            }
        }

        // Every click event seen while the view is active triggers a document type check.
        errorViewModel.buttonClicked.observe(viewLifecycleOwner, Observer {
            restartJourneyViewModel.checkDocumentType()
        })

        // Built in onViewCreated, so each new view, for example after returning from the back
        // stack, reports a screen view; its label comes from the same title resource that is
        // displayed.
        val event = AnalyticsEvent.screenView(
            ScreenViewParameters(
                screenName,
                "ERROR_SCREEN",
                resources.getAnalyticsString(requireContext(), navArguments.title)
            ),
            RequiredAnalyticsParameters(DocumentType.UNDEFINED),
        )
        analyticsLogger.log(permissionConditions, event)
    }

    companion object
}
