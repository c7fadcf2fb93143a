/*
 * A result page that gets its CaptureResultViewModel lazily, reports a start event on each resume,
 * and, once its view exists, observes the model's page data and forwards each update to
 * DispatchLambda with code 17.
 */
package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import app.base.ObserverFunctionAdapter
import app.layout.callback.DispatchLambda
import app.ui.state.CaptureResultViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

class VizPerformanceResultFragment : BaseResultPageFragment() {
    /**
     * viewModels() creates the view model on first value access and scopes it to this fragment.
     */
    val viewModel: Lazy<CaptureResultViewModel> = viewModels()

    override val screenName: String
        get() = "viz_performance_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val pageData: LiveData<*> = viewModel.value.pageData
        // The view lifecycle owner stops observation when the view is destroyed, so a recreated
        // view does not leave an old observer running.
        val owner: LifecycleOwner = viewLifecycleOwner
        val callback = DispatchLambda(this, 17)
        pageData.observe(owner, ObserverFunctionAdapter(callback, 0))
    }
}
