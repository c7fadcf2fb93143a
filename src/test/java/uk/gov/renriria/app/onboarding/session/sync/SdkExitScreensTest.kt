/*
 * Each test opens the app from a deep link until it starts the SDK, builds the SDK activity from
 * that intent and lets it run to an exit. It then hands the SDK's result code and intent back to
 * the app with receiveResult. attemptLimitFrom forces the face scan's limit: it gives a vendor
 * session zero liveness attempts and injects that session into the SDK's token repository. The
 * no-NFC test lets the SDK exit on its own. screenAfterSync gives the screen the app lands on,
 * whose buttons show how each journey leaves.
 */
package uk.gov.renriria.app.onboarding.session.sync

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.readid.nfc.openReadIdSession
import app.session2.TokenRepository
import backend.BackendServer
import backend.BackendSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.app.R
import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.openLink
import uk.gov.renriria.app.screenAfterSync
import uk.gov.renriria.app.startedSdk
import uk.gov.renriria.app.waitFor
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.offboarding.result.ConfirmationAbortedFragment
import vendor.VendorServer

/**
 * The SDK's exit states come back to the session screen, which leads on to their app screens: from
 * the link, the SDK that the session screen starts ends at the face scan's attempt limit, or by
 * another way.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExitScreensTest {
    /**
     * The session is registered with a passport document before any link is opened, so every link
     * names a session the backend knows.
     */
    private val backend = BackendServer(port = 18080).start().also { it.sessions[SESSION] = BackendSession(SESSION, listOf("NFC_PASSPORT")) }
    private val vendor = VendorServer().start()

    @After
    fun stop() {
        backend.stop()
        vendor.stop()
    }

    /** From the link to the SDK's face scan, which has no attempts left; the SDK's result goes back to the app. */
    private fun attemptLimitFrom(query: String): FaceScanLimitReachedFragment {
        val app = openLink("sessionId=$SESSION&$query")
        val started = app.startedSdk()
        val sdk = Robolectric.buildActivity(IdCheckSdkActivity::class.java, started).setup().get()
        // The document's capture opened a ReadID session at the vendor's server, which has no liveness attempts left for it.
        val readId = openReadIdSession(vendor)
        // Zero attempts makes the face scan stop at its limit instead of capturing. getValue
        // throws if the vendor server doesn't know the session id.
        vendor.sessions.getValue(readId.sessionId).livenessAttempts = 0
        ((sdk.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository).setReadIdSession(readId)
        val manager = sdk.getSystemService(ConnectivityManager::class.java)!!
        // The SDK starts without any transport, so Wi-Fi is set on the active network for it.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // On to the face scan, past its instructions.
        val nav = (sdk.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        (nav.graph.findNode(R.id.face_scan_graph) as NavGraph).setStartDestination(R.id.faceScannerFragment)
        nav.navigate(R.id.face_scan_graph)
        // The SDK finishes after it sets its result, so resultCode and resultIntent are read only
        // after that.
        waitFor { sdk.isFinishing }

        // Delivers the SDK's result as the answer to the exact intent the app started.
        shadowOf(app).receiveResult(started, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        return app.screenAfterSync() as FaceScanLimitReachedFragment
    }

    @Test
    fun theAttemptLimitComesBackToItsScreenAndLeavesByEachJourneysOwnWay() {
        // autoHandback=true gives the mobile journey, whose primary button returns to the website.
        // false, below, gives the desktop journey.
        val mobile = attemptLimitFrom("autoHandback=true")
        assertEquals("Go back to the website", mobile.binding!!.primaryButton.text.toString())
        mobile.binding!!.primaryButton.performClick()
        // back to the web journey, with the session
        val web = shadowOf(mobile.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The session id travels back in the web link's query.
        assertEquals(SESSION, web.data!!.getQueryParameter("sessionId"))

        val desktop = attemptLimitFrom("autoHandback=false")
        // In the desktop journey the additional-info action starts onboarding again instead.
        desktop.binding!!.dadAdditionalInfo.performClick()
        // onboarding starts again
        assertEquals(OnboardingActivity::class.java.name, shadowOf(desktop.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun onAPhoneWithoutNfcThePassportGoesAnotherWayToTheAbortedScreen() {
        // nfc = false gives a phone without NFC, so the SDK exits by itself and no screen has to
        // be driven.
        val app = openLink("sessionId=$SESSION&autoHandback=false", nfc = false)
        val started = app.startedSdk()
        val sdk = Robolectric.buildActivity(IdCheckSdkActivity::class.java, started).setup().get()
        waitFor { sdk.isFinishing }
        shadowOf(app).receiveResult(started, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)

        val aborted = app.screenAfterSync() as ConfirmationAbortedFragment
        aborted.requireView().findViewById<View>(R.id.action_cancel)!!.performClick()
        // Cancel on the aborted screen finishes the app's activity.
        assertTrue(app.isFinishing)
    }

    private companion object {
        const val SESSION = "0f8fad5b-d9cb-469f-a165-70867728950e"
    }
}
