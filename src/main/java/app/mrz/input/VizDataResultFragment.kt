/*
 * Shows one result page filled from the pageData of a MrzResultViewModel. Each value the LiveData
 * emits while the view exists goes to setResultData, and every resume tracks a started event
 * before the base class resumes.
 */
package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.ui.state.MrzResultViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

class VizDataResultFragment : BaseResultPageFragment() {

    private val viewModel: MrzResultViewModel by viewModels()

    override val screenName get() = "viz_data_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.pageData.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
