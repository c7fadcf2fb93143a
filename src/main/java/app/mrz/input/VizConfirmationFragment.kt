/*
 * Shows the extracted document data as a result page that the user can confirm or reject to
 * rescan. The controller feeds result-page data to a RecyclerView adapter and a loading state to a
 * dispatch lambda, and both observers are tied to the view lifecycle. Navigation requests from the
 * controller are observed through the base class. The secondary and back buttons both clear the
 * last page and return to capture, while the primary button runs the controller's suspend handler
 * in the controller's scope.
 */
package app.mrz.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.databinding.ReadidAppFragmentWithResultpageBinding
import app.layout.callback.DispatchLambda
import app.readid.helpers.trackEvent
import app.ui.state.VizConfirmationController
import com.pelmelin.core.R
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZConfirmationFinished
import com.pelmelin.core.events.VIZConfirmationStarted
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import kotlinx.coroutines.launch

class VizConfirmationFragment : ScreenFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, and the !! accesses assume the view
     * exists.
     */
    private var binding: ReadidAppFragmentWithResultpageBinding? = null
    private val viewModel: VizConfirmationController by viewModels()

    override val screen get() = Screen.VIZ_CONFIRMATION

    override val screenName get() = "viz_confirmation"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReadidAppFragmentWithResultpageBinding.inflate(inflater, container, false)

        initViews(binding!!.root, 2131952480, R.string.readid_app_loading)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is detached first, while the binding is still set, so the RecyclerView holds
        // no adapter once the view is gone.
        binding!!.recyclerViewResultpage.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hold the enter transition until the parent has laid out its children.
        val parent = view.parent
        if (parent is ViewGroup) {
            postponeEnterTransition()
            parent.doOnPreDraw {
                startPostponedEnterTransition()
            }
        }
        // A new adapter is built for each view, so a recreated view gets a fresh one.
        val resultPageAdapter = ResultPageAdapter(this).also {
            binding!!.recyclerViewResultpage.setAdapter(it)
        }

        viewModel.resultPageData.observe(viewLifecycleOwner) { resultPageAdapter.data = it }
        viewModel.loadingState.observe(viewLifecycleOwner) { DispatchLambda(this, 15)(it) }

        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        // Because it runs in the controller's scope, the press handling keeps running after the
        // fragment's view is destroyed, until the controller is cleared.
        viewModel.viewModelScope.launch {
            viewModel.onPrimaryButtonPressed()
        }
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZConfirmationFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZConfirmationFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(VIZConfirmationFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    /**
     * A button success records the same succeeded event as any other success.
     */
    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZConfirmationFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZConfirmationStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackScreenPresentedEvent() {
        val readIDDataRepository = viewModel.getReadIDDataRepository()
        // The last page type is reported as it is, without resolving a first page type.
        readIDDataRepository.flow.trackEvent(
            ScreenPresented(
                screenName,
                readIDDataRepository.internalDocumentType,
                readIDDataRepository.lastPageType
            )
        )
    }

    override fun secondaryButtonPressed() {
        super.secondaryButtonPressed()
        // The cancel event is tracked explicitly after the base handler runs. The page is then
        // cleared and capture reopens, which matches the back button apart from the tracking.
        trackFragmentCancelledEvent()
        viewModel.resetVizDataUseCase.resetLastPage()
        viewModel.navigateTo(NavigationRequest.BackToFragment(VizCaptureFragment::class.java))
    }

    override fun backButtonPressed() {
        viewModel.resetVizDataUseCase.resetLastPage()
        viewModel.navigateTo(NavigationRequest.BackToFragment(VizCaptureFragment::class.java))
    }
}
