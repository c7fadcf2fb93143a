/*
 * Shows the VIZ result pager and decides where the user goes next from the state in the
 * ResultPagerViewModel's dataRepository. The back button checks the session's commit status,
 * whether VIZ confirmation is still needed, and otherwise resets the last page and returns to
 * capture. The primary button finishes when the session is committed or a fallback is required.
 * Otherwise it starts NFC for an NFC-capable flow that has an access key, and finishes in all
 * remaining cases. Screen names follow the current page id, and each tracking override emits a VIZ
 * result event with a status before delegating.
 */
package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.helpers.getVizResult
import app.readid.helpers.shouldShowVizConfirmation
import app.readid.helpers.trackEvent
import app.ui.state.ResultPagerViewModel
import com.pelmelin.core.R
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZResultFinished
import com.pelmelin.core.events.VIZResultStarted
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import commit.CommitStatus
import nl.galtatia.iddoc.connector.api.Committable

class VizResultFragment : BasePagerFragment() {

    private val viewModel: ResultPagerViewModel by viewModels()

    override fun backButtonPressed() {
        with(viewModel) {
            val dataRepository = dataRepository
            // Without a flow, back does nothing.
            val flow = dataRepository.flow ?: return@with

            val readIDSession = dataRepository.readIDSession
            // A session counts as committed only if it implements Committable and its status is
            // anything but UNCOMMITTED.
            val committed = readIDSession is Committable &&
                readIDSession.commitStatus != CommitStatus.UNCOMMITTED

            // Branch order matters: a committed session finishes even if confirmation would
            // otherwise be shown.
            val destination = when {
                committed -> {
                    flow.trackEvent(VIZProcessFinished())
                    Finish::class.java
                }

                flow.shouldShowVizConfirmation(dataRepository.getVizResult(), dataRepository.lastPageType) ->
                    VizConfirmationFragment::class.java

                else -> {
                    // The last page is reset before going back, so capture starts that page again.
                    resetVizDataUseCase.resetLastPage()
                    VizCaptureFragment::class.java
                }
            }

            viewModel.navigateTo(NavigationRequest.BackToFragment(destination))
        }
    }

    override val screen get() = Screen.VIZ_RESULT

    /**
     * Page ids 1 to 3 map to names; any other id gives an empty name, and a non-Page item throws
     * on the cast.
     */
    override val screenName get() = when ((viewModel.pages[currentItem] as Page).id) {
        1 -> "viz_photos_result"
        2 -> "viz_data_result"
        3 -> "viz_performance_result"
        else -> ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view, R.string.viz_result_description, 0)
        setTitle(R.string.viz_result_title)
        setPages(viewModel.pages)

        observeNavigation(viewModel)
    }

    override fun primaryButtonPressed() {
        with(viewModel) {
            val dataRepository = dataRepository
            // with is inline, so this return leaves primaryButtonPressed itself without
            // navigating.
            val flow = dataRepository.flow ?: return
            // The process-finished event is tracked before any branch, so every outcome that has a
            // flow records it.
            flow.trackEvent(VIZProcessFinished())

            val readIDSession = dataRepository.readIDSession
            val committed = readIDSession is Committable &&
                readIDSession.commitStatus != CommitStatus.UNCOMMITTED

            // A committed session or a required fallback skips NFC entirely.
            if (committed || dataRepository.isFallbackRequired) {
                navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
                return
            }

            if (flow is NFCFlowInterface && dataRepository.nfcAccessKey != null) {
                flow.trackEvent(NFCProcessStarted())

                // If no NFC fragment class is registered, nothing navigates, although
                // NFCProcessStarted was already tracked.
                val fragmentClass = fragmentRepository.getFragmentClass(ReflectionUtils.NFC.NFC) ?: return
                navigateTo(NavigationRequest.NextToFragment(fragmentClass))
            } else {
                navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
            }
        }
    }

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZResultFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZResultFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZResultFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZResultStarted())
        super.trackFragmentStartedEvent()
    }

    /**
     * Both succeeded hooks emit the same VIZResultFinished("succeeded") event.
     */
    override fun trackFragmentSucceededEvent() {
        trackEvent(VIZResultFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }
}
