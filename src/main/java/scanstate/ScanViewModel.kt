package scanstate

import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel
import livedata.SimpleLiveData

class ScanViewModel : ViewModel() {

    val scanning = V_2(0)
    var pendingErrorCode: Int? = null
    var scanner = SimpleLiveData()

    init {
        scanning.k(false)
    }

    /**
     * A fresh SimpleLiveData replaces the old one, so nothing set on it carries over.
     */
    override fun onCleared() {
        super.onCleared()
        scanner = SimpleLiveData()
    }
}
