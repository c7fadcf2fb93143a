package app.alrolio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.logging.Logger2
import app.navigation.NavigationAction

class AlroLioScannerViewModel(
    val useCases: AlroLioScannerViewModelUseCases,
    private val logger: Logger2,
) : ViewModel(),
    Loggable {
    private var _currentResult: MutableLiveData<NavigationAction> = MutableLiveData()
    /**
     * _result stays bound to the first LiveData; after onCleared or the setter, posts go to a new
     * instance that _result does not expose.
     */
    val _result: LiveData<NavigationAction> = _currentResult
    var currentResult: MutableLiveData<NavigationAction>
        get() = _currentResult
        set(value) {
            _currentResult = value
        }

    var cleared: Boolean = true

    fun logError(
        message: String,
        exception: Exception,
    ) {
        logger.error(getSimpleClassName(), message, exception)
        // Observers get only a generic reason; the exception itself goes only to the log.
        currentResult.postValue(Error("Something went wrong"))
    }

    override fun onCleared() {
        cleared = true
        _currentResult = MutableLiveData()
        super.onCleared()
    }
}
