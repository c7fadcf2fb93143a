/*
 * Checks Failure.didUserSkip on failures written by FailureRepository into a ReadIDDataRepository.
 * Each update replaces the stored failure, so every assertion reads the latest one. NFC_ERROR and
 * NO_CHIP count as skips, while USER_CANCELLED and NFC_ACCESS_CONTROL_ERROR do not.
 */
package com.pelmelin.core.results

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FailureTest {

    @After
    fun clear() {
        // Failures live in the shared ReadIDData, so each test leaves it empty.
        ReadIDData.setFailure(null)
    }

    @Test
    fun chipProblemsLeftToThePersonAreSkipsAndFailuresThatEndTheFlowAreNot() {
        val data = ReadIDDataRepository()
        val failures = FailureRepository(data)
        failures.updateFailure(FailureReason.NFC_ERROR, Screen.NFC_READ, 4)
        assertTrue(data.failure!!.didUserSkip())
        // The attempt count can be left out of the call.
        failures.updateFailure(FailureReason.NO_CHIP, Screen.VIZ_SCAN)
        assertTrue(data.failure!!.didUserSkip())
        // The person's cancel and the access-control refusal end the flow themselves.
        failures.updateFailure(FailureReason.USER_CANCELLED, Screen.NFC_READ, 4)
        assertFalse(data.failure!!.didUserSkip())
        failures.updateFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, Screen.NFC_READ, 1)
        assertFalse(data.failure!!.didUserSkip())
    }
}
