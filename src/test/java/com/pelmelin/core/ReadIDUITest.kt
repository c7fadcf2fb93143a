/*
 * Checks ReadIDUI, which turns a flow into a launch Intent and reads outcomes back from the shared
 * ReadIDData store. createIntent picks the activity from the flow's screen orientation and stores
 * the flow in ReadIDData. It also clears a failure left by an earlier run, so that failure must be
 * seeded before the call. getResult then returns whatever result the flow stored. An NFC flow is
 * rejected with an exception before any of that state changes. clearAllData after each test keeps
 * the shared store from leaking between tests.
 */
package com.pelmelin.core

import com.pelmelin.core.activities.LandscapeOnlyReadIDActivity
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.flows.NFCOnlyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadIDUITest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * This failure from an earlier run is seeded into ReadIDData so that each test can see whether
     * createIntent clears it or keeps it.
     */
    private val earlierFailure = Failure(FailureReason.USER_CANCELLED, Screen.VIZ_SCAN, 0)

    @After
    fun clear() = ReadIDUI.clearAllData()

    @Test
    fun createIntentStartsTheFlowsOrientationActivityAndGetResultReadsWhatTheFlowLeft() {
        ReadIDData.setFailure(earlierFailure)
        val flow = VIZOnlyOnePageFlow().apply {
            accessKey = "vendor-access-key"
            screenOrientation = ScreenOrientation.LANDSCAPE_ONLY
        }

        val intent = ReadIDUI.createIntent(context, flow)

        assertEquals(LandscapeOnlyReadIDActivity::class.java.name, intent.component!!.className)
        assertSame(flow, ReadIDData.flow)
        assertNull(ReadIDUI.getFailure())
        // An empty result is enough, because getResult is checked only for returning the same
        // instance that was stored, not for its contents.
        val result = VIZResult(null, null, null, null, null, null, null, null, null)
        ReadIDData.setResult(result)
        assertSame(result, ReadIDUI.getResult(VIZResult::class.java, intent))
    }

    @Test
    fun anNfcFlowOnADeviceWithoutNfcIsRejectedAndLeavesTheEarlierStateUntouched() {
        ReadIDData.setFailure(earlierFailure)

        // In this test environment the device reports no NFC, so createIntent must throw for a
        // flow that needs the chip.
        val nfcFlow = NFCOnlyFlow(null, null).apply { accessKey = "vendor-access-key" }
        assertThrows(NFCNotSupportedException::class.java) { ReadIDUI.createIntent(context, nfcFlow) }

        assertSame(earlierFailure, ReadIDUI.getFailure())
    }
}
