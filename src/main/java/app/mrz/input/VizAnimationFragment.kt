package app.mrz.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.helpers.getVizResult
import app.readid.helpers.PageTypeUtils.resolveFirstPageType
import app.readid.helpers.shouldShowVizConfirmation
import app.readid.helpers.trackEvent
import app.ui.state.VizAnimationViewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.animations.InstructionView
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
 * Screen that plays the scanning animation and queues one instruction per step as the view model's
 * animation state changes.
 */
class VizAnimationFragment : ScreenFragment() {

    private var binding: ReadidAppFragmentWithAnimationBinding? = null

    private val viewModel: VizAnimationViewModel by viewModels()

    private var instructionView: InstructionView? = null

    override val screen: Screen
        get() = Screen.VIZ_ANIMATION
    override val screenName: String
        get() = "viz_animation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine is initialised only on a fresh creation. After a configuration change or a
        // restore, the saved state is non-null and this is skipped.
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
        // The animation is stopped while the binding is still set, before the base class tears the
        // view down. The binding is cleared last, so any later access through it would throw.
        binding!!.animationView.stopAnimation()
        super.onDestroyView()
        instructionView = null
        binding = null
    }

    override fun onPause() {
        // The animation is stopped here and restarted in onResume, so it only runs while the
        // fragment is resumed.
        binding!!.animationView.stopAnimation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding!!.animationView.startAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state is refreshed before subscribing. The observer then gets the latest value once
        // the view lifecycle is started.
        viewModel.updateAnimationState()
        viewModel.animationStateData.observe(viewLifecycleOwner) {
            when (it) {
                VizAnimationState.RUNNING_PAGE -> onRunningName()
                VizAnimationState.RUNNING_BARCODE -> onRunningBarcode()
                VizAnimationState.RUNNING_MRZ -> onRunningMRZ()
                VizAnimationState.RUNNING_SWIPE -> onRunningSwipe()
                // A null state queues nothing.
                null -> {}
            }
        }
        observeNavigation(viewModel)
    }

    private fun onRunningName() {
        val details = ViewQueueElement.Builder(getString(R.string.readid_animation_step2_instruction))
            .backgroundColor(R.color.readid_color_instruction_sheet)
            .ctaText(getString(R.string.readid_app_button_continue))
            .ctaAction(object : Runnable {
                override fun run() {}
            })
            .build()
        // When instructionView is null, as it is after onDestroyView, the null-checked call queues
        // nothing.
        instructionView?.addViewToQueue(details)
    }

    private fun onRunningBarcode() {
        val details = ViewQueueElement.Builder(getString(R.string.readid_animation_step3_instruction))
            .backgroundColor(R.color.readid_color_instruction_sheet)
            .ctaText(getString(R.string.readid_app_button_continue))
            .ctaAction(object : Runnable {
                override fun run() {}
            })
            .build()
        instructionView?.addViewToQueue(details)
    }

    private fun onRunningMRZ() {
        val details = ViewQueueElement.Builder(getString(R.string.readid_animation_step4_instruction))
            .backgroundColor(R.color.readid_color_instruction_sheet)
            .ctaText(getString(R.string.readid_app_button_take_photo))
            .ctaAction(object : Runnable {
                override fun run() {}
            })
            .build()
        instructionView?.addViewToQueue(details)
    }

    private fun onRunningSwipe() {
        val details = ViewQueueElement.Builder(getString(R.string.readid_animation_step5_instruction))
            .backgroundColor(R.color.readid_color_instruction_sheet)
            .ctaText(getString(R.string.readid_app_button_take_photo))
            .ctaAction(object : Runnable {
                override fun run() {}
            })
            .build()
        instructionView?.addViewToQueue(details)
    }

    override fun primaryButtonPressed() {
        // The primary button always moves forward to capture, whatever the animation state.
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
        // Without a flow nothing is tracked here, but the base cancelled event still fires.
        viewModel.readIDDataRepository.flow?.let { flow ->
            flow.trackEvent(VIZAnimationFinished("cancelled"))
            // The cast throws if the flow does not implement VIZFlowInterface. The
            // process-finished event is sent only when the flow does not show document selection.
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
        // Without a flow, no screen-presented event is sent.
        val flow = readIDDataRepository.flow ?: return
        val presentedDocumentType = readIDDataRepository.internalDocumentType
        // The page type is resolved from the document types and the last page type, not reported
        // from lastPageType as it is.
        val presentedPageType =
            resolveFirstPageType(flow, readIDDataRepository.internalDocumentTypes, readIDDataRepository.lastPageType)
        flow.trackEvent(ScreenPresented(screenName, presentedDocumentType, presentedPageType))
    }

    /**
     * With a captured page, back returns to confirmation if the flow asks for it, or otherwise to
     * capture after a reset. With no page, it returns to document selection when the flow shows
     * it, and otherwise cancels as user-cancelled.
     */
    override fun backButtonPressed() {
        val readIDDataRepository = viewModel.readIDDataRepository
        val flow = readIDDataRepository.flow ?: return
        val lastPageType = readIDDataRepository.lastPageType
        val navigationRequest = if (lastPageType != null) {
            val vizResult = readIDDataRepository.getVizResult()
            if (flow.shouldShowVizConfirmation(vizResult, lastPageType)) {
                NavigationRequest.BackToFragment(VizConfirmationFragment::class.java)
            } else {
                // The reset runs before navigating, so capture starts again with no VIZ data.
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
