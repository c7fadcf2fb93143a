/*
 * Films a passport page whose MRZ fails a check digit and runs the capture activity to see that it
 * keeps asking for the code lines. The SDK is started and the camera allowed as in the journey
 * tests. The capture activity is then built by Robolectric from the intent the SDK started for a
 * result, and the test waits on its status text.
 */
package uk.gov.renriria.sdk.passport

import android.os.Looper
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.mrz.components.ProgressTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.CaptureServers
import uk.gov.renriria.sdk.allowCamera
import uk.gov.renriria.sdk.buttons
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitOn

/** A passport's photo page whose MRZ fails a check digit, from the SDK's intent: the capture takes no photo and asks for the code lines. */
@RunWith(RobolectricTestRunner::class)
class PassportMrzCheckDigitTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aWrongCheckDigitIsNotCapturedAndTheCaptureAsksForTheCodeLines() = CaptureServers("s-passport", "NFC_PASSPORT").use { servers ->
        // The date of birth's check digit should be 2
        filmDocument(folder.newFile(), 640, 450, "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408125F1204159ZE184226B<<<<<10")
        val activity = startSdk(DocumentType.NFC_PASSPORT, "s-passport", servers.token)
        activity.buttons().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        allowCamera(activity)

        val capture = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        // The status is read through the progress view's binding on each call, so the lambda sees
        // the current text and gives null while the view is absent.
        val status = { capture.findViewById<ProgressTextView>(com.pelmelin.core.R.id.ptStatus)?.viewBinding?.text?.text?.toString() }
        val message = capture.getString(com.pelmelin.core.R.string.vizcapture_quality_no_mrz)
        waitOn(capture) { status() == message }

        assertEquals(message, status())
        // An unfinished capture means it neither returned a result nor gave up on the bad page.
        assertFalse(capture.isFinishing)
    }
}
