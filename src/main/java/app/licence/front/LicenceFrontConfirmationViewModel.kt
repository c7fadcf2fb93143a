package app.licence.front

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.scan.state.ScanState
import navigation.NavigationOption
import usecases.GetFrontScanUseCase

class LicenceFrontConfirmationViewModel(
    val getFrontScan: GetFrontScanUseCase
) : ViewModel() {

    val captureState = MutableLiveData<ScanState>()
    /**
     * The options of the screen's two buttons (DetailBinding posts them); the screen replaces it
     * once it has handled one.
     */
    var resultState =
        MutableLiveData<NavigationOption>()
    val errorState = MutableLiveData<Any>()
    val navigationEvent = MutableLiveData<Any>()
    val permissionRequest = MutableLiveData<Any>()
    /**
     * Declared var so onCleared can replace it.
     */
    var loadingState = MutableLiveData<Boolean>()

    /**
     * What DetailBinding shows: the title, the body, the action button's text, the photo and the
     * face on it.
     */
    @JvmField
    val titleLiveData = MutableLiveData<String>()
    @JvmField
    val bodyLiveData = MutableLiveData<String>()
    @JvmField
    val buttonTextLiveData = MutableLiveData<String>()
    @JvmField
    val topImageLiveData = MutableLiveData<Bitmap?>()
    @JvmField
    val textImageLiveData = MutableLiveData<Bitmap?>()

    override fun onCleared() {
        super.onCleared()
        // Swaps in a fresh LiveData, so observers still attached to the old instance get no later
        // values.
        loadingState = MutableLiveData()
    }
}
