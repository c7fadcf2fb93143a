/*
 * Reads the held capture on each initialise call and posts its image to bitmapLiveData, which the
 * screen observes.
 */
package documentpreview

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import navigation.NavigationOption
import scan.ScanImpl
import sessionusecases.GetScanResultUseCase
import uk.gov.renriria.repositories.api.scan.ScanCapture

/**
 * The photo confirmation screens' view model: shows the captured page and posts the option the
 * user picks (FragmentPhotoConfirmationBinding posts ConfirmationOption.Confirm).
 */
class DocumentPreviewViewModel(private val getScanResult: GetScanResultUseCase) : ViewModel() {

    @JvmField
    val bitmapLiveData = MutableLiveData<Bitmap>()

    @JvmField
    var actionLiveData = MutableLiveData<NavigationOption>()

    /**
     * Shows the captured image; nothing is shown while no capture is held.
     */
    fun initialise() {
        val capture = getScanResult()
        if (capture is ScanCapture.Capture) {
            // Setting value must happen on the main thread. The cast throws ClassCastException if
            // a capture's scan is not a ScanImpl.
            bitmapLiveData.value = (capture.scan as ScanImpl).image
        }
    }
}
