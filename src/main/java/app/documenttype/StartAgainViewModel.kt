package app.documenttype

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.logging.Loggable
import usecases.GetDocumentTypeUseCase
import usecases.ResetReadIdSessionUseCase

internal class StartAgainViewModel(
    private val resetReadIdSession: ResetReadIdSessionUseCase,
    private val getDocumentType: GetDocumentTypeUseCase,
    private val logger: Logger2
) : ViewModel(), Loggable {

    var stateLiveData: MutableLiveData<Int> = MutableLiveData(0)

    override fun onCleared() {
        super.onCleared()
        // Observers attached to the old holder get no further updates. The new holder starts at
        // state 0.
        stateLiveData = MutableLiveData(0)
    }
}
