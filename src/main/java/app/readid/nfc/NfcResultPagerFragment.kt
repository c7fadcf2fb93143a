/*
 * Shows the chip-read result pages in a pager, taking pages, title and navigation from
 * ResultPagerViewModel. The screen name used for tracking follows the page at currentItem, so it
 * changes as the person swipes. The back and primary buttons send the same request to go to
 * Finish, and observeNavigation carries it out.
 */
package app.readid.nfc

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.categories.ResultPagerViewModel
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest

/**
 * Result pager shown after the chip was read: the data and security pages that
 * ResultPagerViewModel decides on. Forward and back both finish the flow.
 */
class NfcResultPagerFragment : BasePagerFragment() {

    private val viewModel: ResultPagerViewModel by viewModels()

    override val screen get() = Screen.NFC_RESULT

    /**
     * Page id 1 gives the data screen name and id 2 the security screen name. An index with no
     * page, or any other id, gives an empty name.
     */
    override val screenName get() = when (viewModel.pages.getOrNull(currentItem)?.id) {
        1 -> "nfc_data_result"
        2 -> "nfc_security_result"
        else -> ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, 0, 0)
        setTitle(viewModel.titleResId)
        setPages(viewModel.pages)
        observeNavigation(viewModel)
    }

    override fun backButtonPressed() {
        viewModel.navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
    }

    override fun primaryButtonPressed() {
        viewModel.navigateTo(NavigationRequest.NextToFragment(Finish::class.java))
    }
}
