/*
 * Drives IdCheckAppActivity from a deep link to the QR scanner and feeds the scanner's camera a
 * PNG encoded with ZXing. film writes that image and points the camera's system property at it.
 * toScanner opens the link, presses the restart screen's only button and answers the camera
 * permission. Each test films before reaching the scanner, then checks where the scan leads. The
 * property and the server belong to one test and are both cleared in stop.
 */
package uk.gov.renriria.app.onboarding.qr

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.content.IntentCompat
import backend.BackendServer
import backend.BackendSession
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.app.host
import uk.gov.renriria.app.openLink
import uk.gov.renriria.app.screenAfterSync
import uk.gov.renriria.app.startedSdk
import uk.gov.renriria.app.waitFor
import uk.gov.renriria.app.onboarding.qr.errors.QRCodeErrorDialogFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment
import uk.gov.renriria.sdk.IdCheckSdkParameters
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment

/**
 * The desktop journey's QR scanner, reached as the person reaches it: the web journey's link with a
 * session the backend stand-in doesn't know opens the restart-on-the-computer screen, whose QR button
 * asks for the camera. The scanner's camera films the picture that the test makes.
 */
@RunWith(RobolectricTestRunner::class)
class QRCodeScannerTest {
    private val server = BackendServer(port = 18080).start()

    @After
    fun stop() {
        server.stop()
        // Clearing the property keeps one test's picture from reaching the camera in the next
        // test.
        System.clearProperty("codescanner.camera.image")
    }

    /** The camera films a picture holding [code], or no code at all. */
    private fun film(code: String?) {
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // With no code the matrix is null, so every pixel takes the white branch and the picture
        // holds nothing to decode. Asking the encoder for 300x300 makes matrix cells match image
        // pixels one to one.
        val matrix = code?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }
        // Set modules become black (0) and all other pixels white (0xFFFFFF).
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix?.get(x, y) == true) 0 else 0xFFFFFF)
        val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        System.setProperty("codescanner.camera.image", file.path)
    }

    /** From the link to the scanner; the person answers the camera request with [allow]. */
    private fun toScanner(allow: Boolean): IdCheckAppActivity {
        // Only what starts from here on is looked at.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The link's session is not registered on the server, which sends it to the restart
        // screen.
        val activity = openLink("sessionId=0f8fad5b-d9cb-469f-a165-70867728950e&autoHandback=false")
        (activity.screenAfterSync() as RestartDesktopJourneyFragment).requireView().findViewById<ViewGroup>(R.id.confirmation_aborted_buttons)!!
            .children.filterIsInstance<MaterialButton>().single().performClick()
        // Asked while the camera is not allowed yet: the platform's permission screen
        shadowOf(activity).lastRequestedPermission?.let { request ->
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
            // The grant on the application is made first, so later permission checks agree with
            // the result passed below.
            if (allow) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        }
        // Runs the navigation and scanner start that the permission callback posted.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aCodeOfTheAppLinkOpensItsSession() {
        // Two sessions run in one test, so the second pass starts with the camera already allowed.
        for (session in listOf("6fa459ea-ee8a-3ca4-894e-db77e160355e", "16fd2706-8baf-433b-82eb-8c7fada847da")) {
            // Registering the session makes the scanned link name a session the server knows,
            // unlike the restart link.
            server.sessions[session] = BackendSession(session, listOf("NFC_PASSPORT"))
            film("$LINK?sessionId=$session&autoHandback=false")
            val scanner = toScanner(allow = true)
            // peek leaves the started intent queued, so nextStartedActivity below still takes it.
            waitFor { shadowOf(scanner).peekNextStartedActivity() != null }
            val link = shadowOf(scanner).nextStartedActivity
            assertEquals(IdCheckAppActivity::class.java.name, link.component!!.className)
            // Back, with the camera allowed, goes on to the restart-on-the-computer screen.
            scanner.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            // With the camera allowed, back returns to the restart screen and not to a permission
            // error.
            assertTrue(scanner.host.childFragmentManager.primaryNavigationFragment is RestartDesktopJourneyFragment)

            // The app's activity syncs the scanned session and starts the SDK with it.
            val sdk = Robolectric.buildActivity(IdCheckAppActivity::class.java, link).setup().get().startedSdk()
            // The scanned intent is replayed into a new IdCheckAppActivity. The SDK's input extra
            // must carry the session that was encoded in the picture.
            assertEquals(session, IntentCompat.getParcelableExtra(sdk, "uk.gov.renriria.idcheck.sdk.EXTRA_INPUT_ARGUMENTS", IdCheckSdkParameters::class.java)!!.sessionId)
        }
    }

    @Test
    fun aPictureWithNoCodeOrAnUnusableCodeShowsTheErrorDialog() {
        // The first error case is a picture with no code at all.
        film(null)
        val activity = toScanner(allow = true)
        val screens = activity.host.childFragmentManager
        waitFor { screens.fragments.any { it is QRCodeErrorDialogFragment } }
        val first = screens.fragments.filterIsInstance<QRCodeErrorDialogFragment>().single()
        assertEquals(activity.getString(R.string.qr_code_error_title), first.requireDialog().findViewById<TextView>(R.id.qr_error_title)!!.text.toString())

        // The next picture is a readable code for a URL other than the app link. It is set before
        // retry so the retried scan sees it.
        film("https://app.review-b.production.example/dca/app/help")
        first.requireDialog().findViewById<MaterialButton>(R.id.qr_error_retry_button)!!.performClick()
        // The identity check !== first requires a new dialog instance, not the first one still
        // showing.
        waitFor { screens.fragments.any { it is QRCodeErrorDialogFragment && it !== first } }
        assertTrue(screens.fragments.any { it is QRCodeErrorDialogFragment && it !== first })
        // Neither scan opened a link, so no activity was started.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)
    }

    @Test
    fun aRefusedCameraShowsTheCameraDeniedError() {
        val activity = toScanner(allow = false)
        // No wait is needed here, because toScanner already idled the looper after the denial.
        assertTrue(activity.host.childFragmentManager.primaryNavigationFragment is CameraPermissionErrorComposableFragment)
    }

    private companion object {
        /**
         * The scanner test appends the sessionId and autoHandback queries to this.
         */
        const val LINK = "https://app.review-b.production.example/dca/app/link"
    }
}
