/*
 * Runs the program's own component through a failed face scan. The SDK is started for an NFC
 * passport, and the active network is given wifi capabilities. A session opened on the vendor
 * server is placed in the component's TokenRepository, and the token request is awaited so that a
 * token is stored. The server then rejects every verify token, and a TOO_DARK failure from the
 * scanner callback must lead the view model to Offboarding. By then the server has counted two
 * liveness attempts.
 */
package app.faceverify

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.di.factories.ActivityScope
import app.readid.nfc.awaitMain
import app.readid.nfc.openReadIdSession
import app.session2.TokenRepository
import facescan.ExitState
import facescan.FaceScannerCallback
import facescan.FaceScannerViewModel
import jallelor.JalleLorError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.componentViewModel
import uk.gov.renriria.sdk.startSdk
import vendor.VendorServer
import verification.GarsavexViewModel

/** With the program's component: a failed scan is checked with the liveness token that the token request stored. */
@RunWith(RobolectricTestRunner::class)
class FaceScanValidationTest {
    /**
     * Started when the test instance is built; stop tears it down after each test.
     */
    private val vendor = VendorServer().start()

    @After
    fun stop() = vendor.stop()

    @Test
    fun aFailedScanIsValidatedWithTheStoredToken() {
        val activity = startSdk(DocumentType.NFC_PASSPORT)
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Gives the active network wifi transport before any request is made.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        // The opened session is set on the same repository the component provides, which the cast
        // requires to be a TokenRepository.
        val readId = openReadIdSession(vendor)
        ((activity.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository).setReadIdSession(readId)
        val tokenRequest = activity.componentViewModel<GarsavexViewModel>()
        tokenRequest.requestJallelorToken()
        // Polls until the token request has a result, so the token is stored before the scan
        // callback runs.
        awaitMain { tokenRequest.result.value != null }

        // the liveness server saw the scan fail
        vendor.sessions.getValue(readId.sessionId).verifyTokens.replaceAll { _, _ -> false }
        // Every verify token held for the session is now false, so any validation after this point
        // sees a failed scan.
        val scanner = activity.componentViewModel<FaceScannerViewModel>()
        // Invokes the callback directly with TOO_DARK as the reported failure, as the SDK would on
        // a failed scan.
        FaceScannerCallback(scanner, 1).invoke(JalleLorError.TOO_DARK)
        awaitMain { scanner.navigationState.value != null }

        assertEquals(ExitState.Offboarding, scanner.navigationState.value)
        assertEquals(2, vendor.sessions.getValue(readId.sessionId).livenessAttempts)
    }
}
