/*
 * Backs the dialog for confirming identity another way. confirmIdentityAnotherWay first publishes
 * Confirmed to navigationState. It then runs a coroutine that looks up the journey type, derives
 * the document type from it and calls the abort-journey API with that type. buildHandbackUri only
 * delegates to the handback use case.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import anotherway.ConfirmIdentityOption

import dagger.hilt.android.lifecycle.HiltViewModel

import document.GetDocumentType

import javax.inject.Inject

import journey.GetUserJourneyType

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

import logging.AppLogger

import usecases.AbortJourneyApiCallUseCase
import usecases.HandbackUseCase

@HiltViewModel
class ConfirmIdentityAnotherWayViewModel @Inject constructor(
    private val getUserJourneyType: GetUserJourneyType,
    private val getDocumentType: GetDocumentType,
    private val handback: HandbackUseCase,
    private val abortJourneyApiCall: AbortJourneyApiCallUseCase,
    private val logger: AppLogger,
) : ViewModel() {

    private val _tag: String = ConfirmIdentityAnotherWayViewModel::class.java.name

    /**
     * Callers can read it but only this class replaces it; onCleared swaps in an empty instance.
     */
    var navigationState = MutableLiveData<ConfirmIdentityOption>()
        private set

    fun confirmIdentityAnotherWay() {
        logger.debug(_tag, "confirmIdentityAnotherWay reached")
        // setValue requires the main thread. Navigation is signalled before the abort call starts,
        // so it does not wait for the network.
        navigationState.setValue(ConfirmIdentityOption.Confirmed)
        // Starts from viewModelScope but keeps running if the view model is cleared first.
        viewModelScope.launch(NonCancellable) {
            // These steps run in order because the document type is looked up from the journey
            // type.
            val userJourneyType = getUserJourneyType()
            val documentType = getDocumentType(userJourneyType)
            abortJourneyApiCall(documentType)
        }
    }

    fun buildHandbackUri(screenViewName: String, webUrl: String): Uri {
        return handback.getHandbackUri(screenViewName, webUrl)
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the old instance and any value it holds.
        navigationState = MutableLiveData()
    }
}
