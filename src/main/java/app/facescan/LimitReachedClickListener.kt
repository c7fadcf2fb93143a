/*
 * Turns a click into a journey choice on the limit screen. Case index 0 picks the mobile journey
 * and any other index picks the desktop one. The choice goes to the fragment's view model inside
 * its coroutine scope.
 */
package app.facescan

import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment

class LimitReachedClickListener(
    val fragment: FaceScanLimitReachedFragment,
    val caseIndex: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Example: caseIndex 1 and caseIndex -1 both reach the else branch, so each selects
        // desktopAppDesktop.
        when (caseIndex) {
            0 -> {
                val viewModel = fragment.viewModel
                val option = StandardJourneyType.mobileAppMobile
                // viewModelScope is cancelled once the view model is cleared, so a click after
                // that posts no option.
                viewModel.viewModelScope.launch { viewModel.updateNavigationOption(option) }
            }
            else -> {
                val viewModel = fragment.viewModel
                val option = StandardJourneyType.desktopAppDesktop
                viewModel.viewModelScope.launch { viewModel.updateNavigationOption(option) }
            }
        }
    }
}
