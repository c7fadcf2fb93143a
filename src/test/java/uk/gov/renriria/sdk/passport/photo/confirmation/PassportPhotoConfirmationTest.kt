package uk.gov.renriria.sdk.passport.photo.confirmation

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk

/**
 * The passport's photo confirmation in the SDK activity, after the data page's capture: it shows
 * the captured page; continuing goes on to the NFC instructions, and back leaves for the aborted
 * screen, whose button ends the SDK.
 */
@RunWith(RobolectricTestRunner::class)
class PassportPhotoConfirmationTest {
    @Before
    fun reset() = ReadIDUI.clearAllData()

    private val page = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
    private lateinit var activity: IdCheckSdkActivity
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment

    private fun confirmation(): PassportPhotoConfirmationFragment {
        activity = startSdk(DocumentType.NFC_PASSPORT)
        host.navController.navigate(ActionOnlyNavDirections(R.id.action_passportPhotoInstructionsFragment_to_passportPhotoCaptureFragment))
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        val capture = CaptureResult(page, CaptureMode.AUTOMATIC, PageType.PASSPORT_DATA_PAGE_FRONT, null, null, null, null, null, null, null)
        ReadIDData.setResult(VIZResult(null, null, capture, null, null, null, null, null, null))
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.fragments.filterIsInstance<PassportPhotoConfirmationFragment>().single()
    }

    @Test
    fun showsTheCapturedPageAndContinueGoesOnToTheNfcInstructions() {
        // fragment_photo_confirmation: a title, the photo, a hint and the continue button.
        val content = (confirmation().requireView() as ViewGroup).getChildAt(0) as ViewGroup
        assertSame(page, ((content.getChildAt(1) as ImageView).drawable as BitmapDrawable).bitmap)

        content.getChildAt(3).performClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }

        assertEquals(R.id.alroLioInstructionsFragment, host.navController.currentDestination?.id)
    }

    @Test
    fun backLeavesForTheAbortedScreenWhoseButtonEndsTheSdk() {
        confirmation().navigateBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.passportPhotoConfirmationAbortedFragment, host.navController.currentDestination?.id)

        val aborted = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        aborted.findViewById<android.view.View>(R.id.action_try_again)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
