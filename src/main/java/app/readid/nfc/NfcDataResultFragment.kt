/*
 * Shows the data page of the NFC result pager. Once the view exists, each resultItems list from
 * the view model goes to setResultData, and each resume records a start event under
 * nfc_data_result.
 */
package app.readid.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.categories.NfcResultViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

/** The NFC result pager's data page: the chip's data as NfcResultViewModel lists it. */
class NfcDataResultFragment : BaseResultPageFragment() {

    /**
     * viewModels() gives each instance of this fragment its own model, which is kept across
     * configuration changes.
     */
    private val viewModel: NfcResultViewModel by viewModels()

    override val screenName: String
        get() = "nfc_data_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so no result reaches setResultData after onDestroyView.
        viewModel.resultItems.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
