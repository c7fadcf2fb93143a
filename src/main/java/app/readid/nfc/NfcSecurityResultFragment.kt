/*
 * Shows the security page of the NFC result pager and fills it with the result items that
 * NFCResultSecurityViewModel publishes. Each time the page resumes, it logs its start event before
 * the base class's onResume runs.
 */
package app.readid.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.categories.NFCResultSecurityViewModel
import com.pelmelin.core.fragments.BaseResultPageFragment

/** The NFC result pager's security page: the chip's checks as NFCResultSecurityViewModel lists it. */
class NfcSecurityResultFragment : BaseResultPageFragment() {

    private val viewModel: NFCResultSecurityViewModel by viewModels()

    override val screenName: String
        get() = "nfc_security_result"

    override fun onResume() {
        trackFragmentStartedEvent()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed. A recreated
        // view gets the latest list again.
        viewModel.resultItems.observe(viewLifecycleOwner) { setResultData(it) }
    }
}
