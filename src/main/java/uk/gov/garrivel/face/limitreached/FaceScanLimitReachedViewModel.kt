/*
 * Holds the injected session manager, txma API, logger and document reader, which the fragment
 * reads directly, along with the LiveData streams it observes. startHandoverSession runs
 * StartHandoverSessionBlock in viewModelScope, passing this view model so the block can reach its
 * fields. Errors are exposed read-only through errors, while the mutable pendingErrors stays
 * private.
 */
package uk.gov.garrivel.face.limitreached

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import documents.DocumentReader
import facelimit.SessionManager
import facelimit.StartHandoverSessionBlock
import javax.inject.Inject
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import logging.Logger
import txma.TxmaApi

@HiltViewModel
class FaceScanLimitReachedViewModel @Inject constructor(
    sessionManager: SessionManager,
    logger: Logger,
    txmaApi: TxmaApi,
    reader: DocumentReader,
) : ViewModel() {
    val sessionManager: SessionManager
    val txmaApi: TxmaApi
    val logger: Logger
    val reader: DocumentReader

    /**
     * Declared var so the fragment can replace it; observers bound to a replaced instance no
     * longer receive its events.
     */
    var sessionManagerEvents: SingleLiveEvent = SingleLiveEvent()
    var resetEvents: MutableLiveData<Any> = MutableLiveData()
    var dialogEvents: MutableLiveData<Any> = MutableLiveData()

    private var pendingErrors: MutableLiveData<Any> = MutableLiveData()
    /**
     * Refers to the pendingErrors instance present at construction; reassigning pendingErrors
     * later does not change what errors returns.
     */
    val errors: LiveData<Any> = pendingErrors

    private var resultSent = false
    val tag = "FaceScanLimitReachedViewModel"

    init {
        this.logger = logger
        this.txmaApi = txmaApi
        this.sessionManager = sessionManager
        this.reader = reader
    }

    fun startHandoverSession(handoverSessionId : String, handOverSessionUrl : String?, forceNewSession: Boolean) {
        viewModelScope.launch(
            block = StartHandoverSessionBlock(forceNewSession, this, handoverSessionId, handOverSessionUrl)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Replaces each event holder and resets the flag as the view model is discarded; observers
        // still attached to the old holders are not moved over.
        sessionManagerEvents = SingleLiveEvent()
        dialogEvents = MutableLiveData()
        resultSent = false
        pendingErrors = MutableLiveData()
        resetEvents = MutableLiveData()
    }
}
