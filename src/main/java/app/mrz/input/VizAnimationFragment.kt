/*
 * Shows the scanning-instruction screen before capture and reports its lifecycle to analytics.
 * Once the view exists, the view model's animation state sets the message and image. The primary
 * button moves on to capture, and the back button picks its destination from the repository's last
 * scanned page and the flow's settings. Each tracking override records an animation event with its
 * reason and then calls the base class.
 */
package app.mrz.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.ReadidAppFragmentWithAnimationBinding
import app.helpers.getVizResult
import app.readid.helpers.PageTypeUtils.resolveFirstPageType
import app.readid.helpers.shouldShowVizConfirmation
import app.readid.helpers.trackEvent
import app.ui.state.VizAnimationViewModel
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZAnimationFinished
import com.pelmelin.core.events.VIZAnimationStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest

/**
 * Screen that shows the scanning instructions (title, message and document image) from the view
 * model's animation state.
 */
class VizAnimationFragment : ScreenFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, and the !! accesses rely on that
     * window.
     */
    private var binding: ReadidAppFragmentWithAnimationBinding? = null

    private val viewModel: VizAnimationViewModel by viewModels()

    override val screen: Screen
        get() = Screen.VIZ_ANIMATION
    override val screenName: String
        get() = "viz_animation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine is initialised only on a fresh creation, so it is not started again when the
        // fragment is restored from saved state.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReadidAppFragmentWithAnimationBinding.inflate(inflater, container, false)
        initViews(binding!!.root, R.string.readid_app_content_description_close, 0)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The binding is cleared last, so any later access through it would throw.
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.updateAnimationState()
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // the binding!! inside the observer is not reached after onDestroyView nulls it.
        viewModel.animationStateData.observe(viewLifecycleOwner) { state ->
            // The animation component's fixed title, the state's message (0 clears it) and, when
            // it has one, the document image.
            val animationView = binding!!.animationView
            animationView.tvTitle.setText(R.string.app_name)
            if (state.textId != 0) animationView.tvMessage.setText(state.textId) else animationView.tvMessage.text = null
            // A zero image id leaves any earlier image in place instead of clearing it.
            if (state.imageId != 0) animationView.ivAnimation.setImageResource(state.imageId)
        }
        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        // The request goes through the view model, whose navigation stream observeNavigation
        // watches, instead of navigating directly.
        viewModel.navigateTo(NavigationRequest.NextToFragment(VizCaptureFragment::class.java))
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZAnimationFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZAnimationStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentCancelledEvent() {
        // With no flow in the repository, no animation event is tracked at all, although the base
        // tracking still runs.
        viewModel.readIDDataRepository.flow?.let { flow ->
            flow.trackEvent(VIZAnimationFinished("cancelled"))
            // The process-finished event is sent only when the flow does not show document
            // selection.
            if (!(flow as VIZFlowInterface).shouldShowDocumentSelection()) {
                flow.trackEvent(VIZProcessFinished())
            }
        }
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentAutoSucceededEvent() {
        trackEvent(VIZAnimationFinished("succeeded", "auto"))
        super.trackFragmentAutoSucceededEvent()
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZAnimationFinished("succeeded", "button"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackScreenPresentedEvent() {
        val readIDDataRepository = viewModel.readIDDataRepository
        val flow = readIDDataRepository.flow ?: return
        val presentedDocumentType = readIDDataRepository.internalDocumentType
        // The reported page type is resolved from the flow, the known document types and the last
        // page, not taken from the last page alone.
        val presentedPageType =
            resolveFirstPageType(flow, readIDDataRepository.internalDocumentTypes, readIDDataRepository.lastPageType)
        flow.trackEvent(ScreenPresented(screenName, presentedDocumentType, presentedPageType))
    }

    override fun backButtonPressed() {
        val readIDDataRepository = viewModel.readIDDataRepository
        // Without a flow, the back press is ignored entirely.
        val flow = readIDDataRepository.flow ?: return
        val lastPageType = readIDDataRepository.lastPageType
        // Example: with a last page set and confirmation required, back returns to confirmation.
        // With a last page but no confirmation, the page is reset and capture reopens. With no
        // page yet, back goes to document selection or cancels as a user cancellation.
        val navigationRequest = if (lastPageType != null) {
            val vizResult = readIDDataRepository.getVizResult()
            if (flow.shouldShowVizConfirmation(vizResult, lastPageType)) {
                NavigationRequest.BackToFragment(VizConfirmationFragment::class.java)
            } else {
                // Only this branch clears the last page, and going back to confirmation leaves it
                // in place.
                viewModel.resetVizDataUseCase.resetLastPage()
                NavigationRequest.BackToFragment(VizCaptureFragment::class.java)
            }
        } else if ((flow as VIZFlowInterface).shouldShowDocumentSelection()) {
            NavigationRequest.BackToFragment(DocumentSelectionFragment::class.java)
        } else {
            NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED)
        }
        viewModel.navigateTo(navigationRequest)
    }
}
