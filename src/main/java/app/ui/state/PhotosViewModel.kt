/*
 * Builds the photos page once at construction: the front capture image row, then the back one,
 * both through ResultPageBuilder.addCaptureImage, with backgrounds set before publishing.
 */
package app.ui.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.getVizResult
import app.readid.helpers.ResultPageBuilder
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.resultpage.model.setBackgrounds

class PhotosViewModel : ViewModel() {
    val pageData: MutableLiveData<List<Any>> = MutableLiveData()

    init {
        val options = ServiceLocator.readIDDataRepository
        val context = options.flow
        val result = options.getVizResult()
        // A missing VIZ result throws IllegalStateException while the view model is constructed.
        // The flow is not checked and is passed on even when null.
        checkNotNull(result) { "VIZ result is not available" }
        val items = ArrayList<Any>()
        // The boolean is true for the front capture and false for the back capture, marking which
        // side is being added.
        ResultPageBuilder.addCaptureImage(items, context, result, result.frontCaptureResult, true)
        ResultPageBuilder.addCaptureImage(items, context, result, result.backCaptureResult, false)
        setBackgrounds(items)
        pageData.value = items
    }
}
