/*
 * Opens the network error dialog through its global directions, clicks its support button and
 * reads the intent that opens the support form. The form's link carries the error code from the
 * dialog's arguments and the SDK's session id as query parameters.
 */
package uk.gov.renriria.ui.presentation.buttons.support

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalRecoverableErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.sdk.startSdk

/** The support button of the SDK's network error dialog opens the support form with the error and the session. */
@RunWith(RobolectricTestRunner::class)
class SupportButtonTest {
    @Test
    fun itOpensTheSupportFormWithTheErrorAndTheSession() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        // "abc" is the error code in the dialog's arguments; it is expected back as appErrorCode
        // in the link.
        host.navController.navigate(GlobalRecoverableErrorDirections("No connection", ErrorNetworkDialogArgsModel(DocumentType.NFC_PASSPORT, "/v1", "abc", 503)))
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is found by the support button it holds, not by its class.
        val dialog = host.childFragmentManager.fragments.single { it.view?.findViewById<View>(R.id.support_button_delegate) != null }
        dialog.requireView().findViewById<View>(R.id.support_button_delegate)!!.performClick()

        // The form opens as a started activity, so the intent is read from the activity's shadow.
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, form.action)
        val link = Uri.parse(form.dataString)
        assertEquals("/contact-support", link.path)
        assertEquals("abc", link.getQueryParameter("appErrorCode"))
        // No backend is running, so the s-1 here comes from the SDK's own session id and not from
        // a server reply.
        assertEquals("s-1", link.getQueryParameter("appSessionId"))
    }
}
