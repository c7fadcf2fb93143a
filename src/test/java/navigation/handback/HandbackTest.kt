/*
 * Starts the SDK for a passport with session id s-42, asks the HandbackViewModel for the URI built
 * from the RESULTS screen, and finds the session id under sessionId and the screen name under
 * utm_campaign.
 */
package navigation.handback

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.startSdk

/** The hand-back link to the web journey carries the host's session and the screen it was left from. */
@RunWith(RobolectricTestRunner::class)
class HandbackTest {
    @Test
    fun theHandbackLinkNamesTheSession() {
        val activity = startSdk(DocumentType.NFC_PASSPORT, sessionId = "s-42")
        val uri = activity.componentViewModel<HandbackViewModel>().buildHandbackUri(activity, "RESULTS")

        assertEquals("s-42", uri.getQueryParameter("sessionId"))
        assertEquals("RESULTS", uri.getQueryParameter("utm_campaign"))
    }
}
