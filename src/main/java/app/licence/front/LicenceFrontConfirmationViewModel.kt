package app.licence.front

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.scan.state.ScanState
import usecases.GetFrontScanUseCase

class LicenceFrontConfirmationViewModel(
    private val getFrontScan: GetFrontScanUseCase
) : ViewModel() {

    val captureState = MutableLiveData<ScanState>()
    val resultState =
        MutableLiveData<Any>()
    val errorState = MutableLiveData<Any>()
    val navigationEvent = MutableLiveData<Any>()
    val permissionRequest = MutableLiveData<Any>()
    /**
     * Declared var so onCleared can replace it.
     */
    var loadingState = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        // Swaps in a fresh LiveData, so observers still attached to the old instance get no later
        // values.
        loadingState = MutableLiveData()
    }
}
