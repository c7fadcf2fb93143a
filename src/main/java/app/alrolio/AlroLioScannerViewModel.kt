package app.alrolio

import androidx.lifecycle.LiveData
import androidx.lifecycle.V_2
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
    private var _currentResult: V_2<NavigationAction> = V_2(0)
    /**
     * _result stays bound to the first V_2; after onCleared or the setter, posts go to a new
     * instance that _result does not expose.
     */
    val _result: LiveData<NavigationAction> = _currentResult
    var currentResult: V_2<NavigationAction>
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
        currentResult.k(Error("Something went wrong"))
    }

    override fun onCleared() {
        cleared = true
        _currentResult = V_2(0)
        super.onCleared()
    }
}
