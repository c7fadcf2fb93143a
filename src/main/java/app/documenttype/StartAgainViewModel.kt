package app.documenttype

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.Logger2
import app.logging.Loggable
import navigation.NavigationOption
import usecases.GetDocumentTypeUseCase
import usecases.ResetReadIdSessionUseCase

internal class StartAgainViewModel(
    private val resetReadIdSession: ResetReadIdSessionUseCase,
    val getDocumentType: GetDocumentTypeUseCase,
    private val logger: Logger2
) : ViewModel(), Loggable {

    var stateLiveData: MutableLiveData<NavigationOption> = MutableLiveData()

    /** The dialog's start-again button: the next document check starts a new ReadID session. */
    fun startAgain() {
        resetReadIdSession()
        stateLiveData.value = StartAgainAction(getDocumentType())
    }

    /** The dialog's cancel button. */
    fun cancel() {
        stateLiveData.value = DefaultErrorStep.DEFAULT
    }

    override fun onCleared() {
        super.onCleared()
        // Observers attached to the old holder get no further updates. The new holder starts
        // empty.
        stateLiveData = MutableLiveData()
    }
}
