package uk.gov.renriria.sdk

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.idcheck.SdkIntentFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.repositories.api.vendor.BiometricToken
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment

/** Starts the SDK as a host does: its parameters in SdkIntentFactory's intent, on a device with NFC. */
fun startSdk(document: DocumentType, sessionId: String = "s-1", token: BiometricToken = BiometricToken("access", "opaque")): IdCheckSdkActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    val parameters = IdCheckSdkParameters(document, JourneyType.MOBILE_APP_MOBILE, sessionId, token, BackendMode.V2)
    val activity = Robolectric.buildActivity(IdCheckSdkActivity::class.java, SdkIntentFactory(app).convert(parameters)).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** A view model as the activity's screens get it: built by the program's component. */
inline fun <reified T : ViewModel> IdCheckSdkActivity.componentViewModel(): T = ViewModelProvider(this)[T::class.java]

/** Runs the main looper until [done] holds (work on other threads posts back to it). */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Goes on to the face scan as the session screen routes there, offline: the scanner's token request
 * shows the offline notice (closed here) and the scan never starts, so the test hands the scanner its outcome.
 */
fun openOfflineFaceScanner(activity: IdCheckSdkActivity): FaceScannerFragment {
    val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    val manager = activity.getSystemService(ConnectivityManager::class.java)!!
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
    host.navController.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
    host.navController.navigate(R.id.globalFaceScan)
    shadowOf(Looper.getMainLooper()).idle()
    val scanner = host.childFragmentManager.fragments.filterIsInstance<FaceScannerFragment>().single()
    host.navController.popBackStack(R.id.faceScannerFragment, false)
    return scanner
}
