package scanstate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ScanViewModel : ViewModel() {

    val scanning = MutableLiveData<Boolean>()
    var pendingErrorCode: Int? = null
    var scanner = MutableLiveData<Any?>()

    init {
        scanning.value = false
    }

    /**
     * A fresh LiveData replaces the old one, so nothing set on it carries over.
     */
    override fun onCleared() {
        super.onCleared()
        scanner = MutableLiveData()
    }
}
