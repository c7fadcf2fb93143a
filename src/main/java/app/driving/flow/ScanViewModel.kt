package app.driving.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Loggable
import usecases.GetBackScan
import usecases.GetFrontScanUseCase

internal class ScanViewModel(
    private val getFrontScan: GetFrontScanUseCase,
    private val getBackScan: GetBackScan
) : ViewModel(), Loggable {

    /**
     * Both counters start at 0.
     */
    private val frontScanResult: MutableLiveData<Int> = MutableLiveData(0)
    private var backScanResult: MutableLiveData<Int> = MutableLiveData(0)

    private var resetPending = true

    override fun onCleared() {
        super.onCleared()
        // Only backScanResult can be swapped, because it is a var. The frontScanResult holder is a
        // val and keeps its value.
        backScanResult = MutableLiveData(0)
        // This matches the initial value, so a cleared model reads as freshly created.
        resetPending = true
    }
}
