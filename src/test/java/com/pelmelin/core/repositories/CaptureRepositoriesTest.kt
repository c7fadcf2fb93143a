/*
 * Checks two repositories that sit on the shared ReadIDData store and the app context.
 * InstructionsRepository decides per document type whether the VIZ instructions are shown. It
 * remembers outside the repository instance that a type was understood, while the flow's first-use
 * setting can force the instructions back on. FailureRepository writes a failure into ReadIDData.
 * The failure survives a reset that keeps failures and is cleared by a full one.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaptureRepositoriesTest {

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
    }

    @Test
    fun instructionsShowUntilUnderstoodForThatDocumentOnlyAndAlwaysWhenNotFirstUseOnly() {
        val context = RuntimeEnvironment.getApplication()
        val flow = VIZOnlyOnePageFlow()
        val repository = InstructionsRepository(context)
        assertTrue(repository.shouldShowVizInstructions(flow, InternalDocumentType.PASSPORT))
        // Only PASSPORT is marked, so other document types still show their instructions.
        repository.markVizInstructionsUnderstood(InternalDocumentType.PASSPORT)
        // Kept across repositories, as across runs of the app.
        assertFalse(InstructionsRepository(context).shouldShowVizInstructions(flow, InternalDocumentType.PASSPORT))
        assertTrue(repository.shouldShowVizInstructions(flow, InternalDocumentType.IDENTITY_CARD))
        // With the first-use restriction off, the understood mark is ignored.
        flow.shouldOnlyShowInstructionsOnFirstUse = false
        assertTrue(repository.shouldShowVizInstructions(flow, InternalDocumentType.PASSPORT))
    }

    @Test
    fun aFailureIsKeptForTheIntegratorUntilADataResetThatClearsFailures() {
        // The failure is written with NFC_READ and 2 attempts, and all three values must come
        // through unchanged.
        FailureRepository(ReadIDDataRepository()).updateFailure(FailureReason.NO_CHIP, Screen.NFC_READ, 2)
        val failure = ReadIDData.failure!!
        assertEquals(FailureReason.NO_CHIP, failure.failureReason)
        assertEquals(Screen.NFC_READ, failure.screen)
        assertEquals(2, failure.nfcAttempts)
        // resetData(false, true) leaves the failure in place, while resetData(true, true) clears
        // it, so the first argument decides whether failures are cleared.
        ReadIDData.resetData(false, true)
        assertEquals(FailureReason.NO_CHIP, ReadIDData.failure?.failureReason)
        ReadIDData.resetData(true, true)
        assertEquals(null, ReadIDData.failure)
    }
}
