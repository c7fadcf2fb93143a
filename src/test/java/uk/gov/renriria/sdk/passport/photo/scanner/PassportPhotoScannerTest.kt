package uk.gov.renriria.sdk.passport.photo.scanner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.results.Failure
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The passport journey's data-page capture, from the SDK's start: the scanner launches the
 * capture, and its answer leads to the photo confirmation or back.
 * (PassportScanResultTest checks the failure's option.)
 */
@RunWith(RobolectricTestRunner::class)
class PassportPhotoScannerTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    /** Starts the passport journey, goes on to the capture and answers it as the capture would. */
    private fun answer(resultCode: Int, outcome: () -> Unit): Int? {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        nav.navigate(ActionOnlyNavDirections(R.id.action_passportPhotoInstructionsFragment_to_passportPhotoCaptureFragment))
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        outcome()
        shadowOf(activity).receiveResult(launched.intent, resultCode, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        return nav.currentDestination?.id
    }

    @Test
    fun aCapturedPageGoesToItsConfirmation() {
        val page = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        val capture = CaptureResult(page, CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT, null, null, null, null, null, null, null)
        val destination = answer(Activity.RESULT_OK) {
            ReadIDData.setResult(VIZResult(null, null, capture, null, null, null, null, null, null))
        }
        assertEquals(R.id.passportPhotoConfirmationFragment, destination)
    }

    @Test
    fun aCancelledCaptureGoesBack() {
        val destination = answer(Activity.RESULT_CANCELED) {
            ReadIDData.setFailure(Failure(FailureReason.USER_CANCELLED, Screen.VIZ_SCAN, 0))
        }
        assertEquals(R.id.passportPhotoInstructionsFragment, destination)
    }
}
