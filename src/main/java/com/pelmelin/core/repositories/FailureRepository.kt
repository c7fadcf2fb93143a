package com.pelmelin.core.repositories

import androidx.annotation.Keep
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen

/**
 * Records why the flow failed, on which screen, after how many chip reads; ReadIDUI.getFailure
 * hands it to the integrator.
 */
@Keep
class FailureRepository(private val readIDDataRepository: ReadIDDataRepository) {

    fun updateFailure(failureReason: FailureReason, screen: Screen, nfcAttempts: Int = 0) {
        readIDDataRepository.failure = Failure(failureReason, screen, nfcAttempts)
    }
}
