package scaninstructions

import androidx.lifecycle.ViewModel

/**
 * The view model of the scan-instruction screens.
 */
class ScanInstructionsNavigator : ViewModel()
