/*
 * Holds two scan use cases and observable state: a nullable photo, a navigation holder, and a
 * resetPending flag that starts true.
 */
package app.driving.flow

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Loggable
import navigation.NavigationOption
import usecases.GetBackScan
import usecases.GetFrontScanUseCase

class ScanViewModel(
    val frontScanUseCase: GetFrontScanUseCase,
    val backScanUseCase: GetBackScan
) : ViewModel(), Loggable {

    /**
     * The photo the error screen shows, and the actions of its buttons.
     */
    val frontScanResult: MutableLiveData<Bitmap?> = MutableLiveData()
    var backScanResult: MutableLiveData<NavigationOption> = MutableLiveData()

    var resetPending = true

    override fun onCleared() {
        super.onCleared()
        // Swaps in a fresh holder so observers of the old one get nothing more, then sets
        // resetPending back to true.
        backScanResult = MutableLiveData()
        resetPending = true
    }
}
