/*
 * Shows the photos page of the VIZ result pager. Once the view exists, each pageData value goes to
 * setResultData, and each resume records a screen-start event under the name viz_photos_result.
 */
package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.ui.state.PhotosViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

/** The VIZ result pager's photos page: the captured pages and the images cut from them. */
class VizImageFragment : BaseResultPageFragment() {

    /**
     * viewModels() scopes the model to this fragment: it is created on first access and survives
     * configuration changes.
     */
    private val viewModel: PhotosViewModel by viewModels()

    override val screenName: String
        get() = "viz_photos_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, even while
        // the fragment object lives on.
        viewModel.pageData.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
