package uk.gov.renriria.sdk.driving.back.confirmation

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.session2.TokenRepository
import commit.CommitStatus
import app.readid.nfc.openReadIdSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.startSdk
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer

/** Confirming the licence's back photo commits the ReadID session to the vendor's server stand-in and hands the journey on to the face scan. */
@RunWith(RobolectricTestRunner::class)
class LicenceBackConfirmationTest {
    private lateinit var server: VendorServer

    @Before
    fun setUp() {
        server = VendorServer().start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun confirmingCommitsAndGoesOnToTheFaceScan() {
        val activity = startSdk(DocumentType.DRIVING_LICENCE)
        val session = openReadIdSession(server)
        ((activity.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository).setReadIdSession(session)
        // The commit checks for Wi-Fi or mobile data first.
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)

        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        val nav = host.navController
        nav.navigate(R.id.licenceBackConfirmationFragment)
        shadowOf(Looper.getMainLooper()).idle()
        host.childFragmentManager.fragments.filterIsInstance<LicenceBackConfirmationFragment>().single().binding!!.primaryButton.performClick()
        waitUntil { nav.currentDestination?.id != R.id.licenceBackConfirmationFragment }

        assertEquals(CommitStatus.COMMITTED, session.getCommitStatus())
        assertEquals(R.id.faceScanInstructionsFragment, nav.currentDestination?.id)
    }
}
