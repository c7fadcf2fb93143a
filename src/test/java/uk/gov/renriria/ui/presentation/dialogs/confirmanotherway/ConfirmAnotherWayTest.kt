package uk.gov.renriria.ui.presentation.dialogs.confirmanotherway

import actions.RetryAction
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.navigation.directions.GlobalToAccessControlErrorDirections
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.errors.AccessControlErrorFragment
import uk.gov.renriria.sdk.startSdk

/** Confirming one's identity another way leaves the SDK for the web journey's handback link, with the session and the screen it was chosen on. */
@RunWith(RobolectricTestRunner::class)
class ConfirmAnotherWayTest {
    @Test
    fun theWebJourneyOpensAndTheSdkCloses() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        host.navController.navigate(GlobalToAccessControlErrorDirections())
        shadowOf(Looper.getMainLooper()).idle()
        host.childFragmentManager.fragments.filterIsInstance<AccessControlErrorFragment>().single().handleNavigation(RetryAction)
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.childFragmentManager.fragments.filterIsInstance<ConfirmIdentityAnotherWayFragment>().single()
        screen.requireView().findViewById<View>(2131362511)!!.performClick()

        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val link = Uri.parse(browser.dataString)
        assertEquals("127.0.0.1", link.host)
        assertEquals("s-1", link.getQueryParameter("sessionId"))
        assertEquals("ERROR_DOCUMENT_INVALID_CNFRMIDEN", link.getQueryParameter("utm_campaign"))
        assertTrue(activity.isFinishing)
    }
}
