package uk.gov.renriria.sdk.passport

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import backend.BackendServer
import backend.BackendSession
import com.google.android.material.button.MaterialButton
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.mrz.components.ProgressTextView
import java.awt.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitOn
import vendor.VendorServer

/** A passport's photo page whose MRZ fails a check digit, from the SDK's intent: the capture keeps asking for the code lines. */
@RunWith(RobolectricTestRunner::class)
class PassportMrzCheckDigitTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val backend = BackendServer().start().also {
        it.sessions["s-1"] = BackendSession("s-1", listOf("NFC_PASSPORT")).apply { accessToken = "access" }
    }
    private val vendor = VendorServer(18443, backend = backend).start()

    @After
    fun stop() {
        vendor.stop()
        backend.stop()
        System.clearProperty("galtatia.camera.image")
    }

    private fun buttons(view: View): List<MaterialButton> = when (view) {
        is MaterialButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aWrongCheckDigitIsNotCapturedAndTheCaptureAsksForTheCodeLines() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        // The date of birth's check digit should be 2
        filmDocument(folder.newFile(), Color(230, 225, 200), Color(224, 172, 140),
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<< L898902C36UTO7408125F1204159ZE184226B<<<<<10")
        val instructions = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        buttons(instructions.requireView()).first { it.text == activity.getString(R.string.continue_button) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()

        val capture = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val status = { capture.findViewById<ProgressTextView>(com.pelmelin.core.R.id.ptStatus)?.viewBinding?.text?.text?.toString() }
        val message = capture.getString(com.pelmelin.core.R.string.vizcapture_quality_no_mrz)
        waitOn(capture) { status() == message }

        assertEquals(message, status())
        assertEquals(false, capture.isFinishing)
    }
}
