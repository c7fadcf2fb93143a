/*
 * Follows the VIZ one-page flow after a passport page has been captured. captured stores a flow, a
 * result holding only the front capture, and the last page type in the service locator; clear
 * wipes the shared result and locator afterwards. ScanFlowViewModel resolves the next screen once
 * its deferred setup has run and the main looper has drained, and nextScreen reads that as a
 * next-fragment request. With the confirmation and result screens off, the flow finishes and
 * publishes its result. Otherwise it goes to confirmation, whose primary button leads on to the
 * result screen.
 */
package app.ui.state

import android.graphics.Bitmap
import android.os.Looper
import app.mrz.input.VizConfirmationFragment
import app.mrz.input.VizResultFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigatableViewModel
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Where the VIZ flow goes once a page is captured, as the capture and confirmation screens' view models resolve it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScanFlowNavigationTest {

    /**
     * An 8 by 5 bitmap is enough, because the test compares this capture by identity, not by its
     * pixels.
     */
    private val page = CaptureResult(
        Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888), CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT,
        null, null, null, null, null, null, null
    )

    @After
    fun clear() {
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    private fun captured(flow: VIZOnlyOnePageFlow) {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        // The flow object the test configured is the one stored, with the access key and commit
        // flag added to it.
        ReadIDData.setFlow(flow.apply { accessKey = "vendor-access-key"; preventSessionCommit = true })
        ServiceLocator.readIDDataRepository.setResult(VIZResult(null, null, page, null, null, null, null, null, null))
        ServiceLocator.readIDDataRepository.setLastPageType(PageType.PASSPORT_DATA_PAGE_FRONT)
    }

    /**
     * The cast throws if the navigation value is null or any other kind of request, so each call
     * also asserts that a next-fragment request was posted.
     */
    private fun NavigatableViewModel.nextScreen() = (navigation.value as NavigationRequest.NextToFragment).fragmentClass

    @Test
    fun thePassportPhotoFlowEndsAfterItsScanWithThePageAsItsResult() {
        // As the passport photo scanner sets it: no confirmation, no result screen.
        captured(VIZOnlyOnePageFlow().apply { setShouldShowVIZConfirmation(false); setShouldShowVIZResult(false) })

        val capture = ScanFlowViewModel()
        capture.runDeferredSetup()
        // Idling runs whatever the deferred setup queued on the main looper, before the navigation
        // value is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Finish::class.java, capture.nextScreen())
        // Finishing has published the result: it holds the very same page object and the default
        // chip-support value.
        val result = ReadIDUI.getResult(VIZResult::class.java, null)!!
        assertSame(page, result.frontCaptureResult)
        assertEquals(ChipUtils.defaultNFCChipSupport, result.nfcChipSupport)
    }

    @Test
    fun aConfirmedPageGoesOnToTheResultScreen() {
        captured(VIZOnlyOnePageFlow())

        val capture = ScanFlowViewModel()
        capture.runDeferredSetup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VizConfirmationFragment::class.java, capture.nextScreen())

        val confirmation = VizConfirmationController()
        // runBlocking waits for the press handling to complete before the confirmation's
        // navigation is read.
        runBlocking { confirmation.onPrimaryButtonPressed() }
        assertEquals(VizResultFragment::class.java, confirmation.nextScreen())
    }
}
