/*
 * Runs the face scan of the view model's use cases on the given activity.
 */
package facescan

import androidx.fragment.app.FragmentActivity

class LaunchFaceScanAction(
    private val viewModel: FaceScannerViewModel,
    private val activity: FragmentActivity
) {
    suspend fun launch() {
        viewModel.useCases.launchFaceScan.scan(activity)
    }
}
